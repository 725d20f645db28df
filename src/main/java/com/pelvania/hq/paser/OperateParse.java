/*
 * Turns JSON reply strings from the server into the app's response entities, one static method per
 * reply shape. Each method starts from an error state of -1 and a default error description, reads
 * the status code and "message", and fills the entity's list or detail fields only when the code
 * means success. A JSONException anywhere resets the state to -1 and the default description, so a
 * partly parsed list is never attached. The methods share no state and can be called in any order.
 */
package com.pelvania.hq.paser;

import com.pelvania.hq.entity.Advertise;
import com.pelvania.hq.entity.AdvertiseData;
import com.pelvania.hq.entity.BaseHttpRspData;
import com.pelvania.hq.entity.CommonExpert;
import com.pelvania.hq.entity.CommonInfo;
import com.pelvania.hq.entity.CommonInfoRspData;
import com.pelvania.hq.entity.DocResult;
import com.pelvania.hq.entity.ExpertData;
import com.pelvania.hq.entity.ExpertDetailData;
import com.pelvania.hq.entity.OptionalData;
import com.pelvania.hq.entity.OptionalRspData;
import com.pelvania.hq.entity.SecuritiesDetailInfo;
import com.pelvania.hq.entity.StockPool;
import com.pelvania.hq.entity.StockPoolRspData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper; every method is static and builds a new entity per call.
 */
public class OperateParse {

	/**
	 * Success is code 0; the returned entity always carries a state and a description, even when
	 * the input is not JSON.
	 */
	public static ExpertData getExperts(final String jsonString) {
		ExpertData rspData = new ExpertData();
		// These defaults survive only when the JSONObject constructor itself throws, because the
		// next two lines overwrite them.
		int state = -1;
		String describe = "数据错误";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// optInt yields -1 when "code" is missing or not numeric, which then takes the
			// non-success path.
			state = jsonObject.optInt("code", -1);
			describe = jsonObject.optString("message", "");
			// For any nonzero code the expert list is never set, so callers must check the state
			// before reading it.
			if (state == 0) {
				List<CommonExpert> experts = new ArrayList<CommonExpert>();
				CommonExpert expert;
				JSONObject objChild;
				JSONArray jsonArray = jsonObject.optJSONArray("jsonList");
				// optJSONArray returns null when "jsonList" is absent. The loop checks for null
				// before calling length(), so an absent list gives an empty result.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					expert = new CommonExpert();
					// A non-object element makes getJSONObject throw, which discards the whole
					// list and reports state -1.
					objChild = jsonArray.getJSONObject(i);
					expert.setTitle(objChild.optString("title", ""));
					expert.setId(objChild.optInt("docContentId", 0));
					expert.setTime(objChild.optString("createTime", ""));
					expert.setContent(objChild.optString("summary", ""));
					experts.add(expert);
				}
				rspData.setExperts(experts);
			}
		} catch (JSONException e) {
			// The state is reset here because by this point it may already hold the server's code.
			e.printStackTrace();
			state = -1;
			describe = "数据错误";
		}
		rspData.setState(state);
		rspData.setDescribe(describe);
		return rspData;
	}

	/**
	 * Same success rule as getExperts, but each item is split into fixed positional fields.
	 */
	public static CommonInfoRspData getCommonInfoRs(final String jsonString) {
		CommonInfoRspData rspData = new CommonInfoRspData();
		int state = -1;
		String describe = "数据错误";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			state = jsonObject.optInt("code", -1);
			describe = jsonObject.optString("message", "");
			if (state == 0) {
				List<CommonInfo> experts = new ArrayList<CommonInfo>();
				CommonInfo expert;
				JSONObject objChild;
				JSONArray jsonArray = jsonObject.optJSONArray("jsonList");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					expert = new CommonInfo();
					objChild = jsonArray.getJSONObject(i);
					// The title is the same constant for every item and is not read from the JSON.
					expert.setTitle("《CCTV证券情报》");
					expert.setId(objChild.optInt("docContentId", 0));
					// The item's time is taken from the JSON "title" field, not from a time field.
					expert.setTime(objChild.optString("title", ""));
					expert.setCangwei(objChild.optString("titleShow", ""));
					expert.setShortSLG(objChild.optString("shortTerm", ""));
					expert.setMidSLG(objChild.optString("mediumTerm", ""));
					// content holds one or two <p> paragraphs
					String[] paragraphs = objChild.optString("content", "").replace("<p>", "").split("</p>");
					// Example: "<p>A</p><p>B</p>" becomes "A</p>B</p>", and split drops the
					// trailing empty string, giving ["A","B"]. Empty content gives [""], so intro1
					// becomes "". Three or more paragraphs match neither branch and leave both
					// intros unset.
					if (paragraphs.length == 2) {
						expert.setIntro1(paragraphs[0]);
						expert.setIntro2(paragraphs[1]);
					} else if (paragraphs.length == 1) {
						expert.setIntro1(paragraphs[0]);
					}
					experts.add(expert);
				}
				rspData.setCommonInfos(experts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = -1;
			describe = "数据错误";
		}
		rspData.setState(state);
		rspData.setDescribe(describe);
		return rspData;
	}

	/**
	 * The success rule and list handling follow getExperts; only the mapped fields differ.
	 */
	public static AdvertiseData getAdvertiseInfoRs(final String jsonString) {
		AdvertiseData rspData = new AdvertiseData();
		int state = -1;
		String describe = "数据错误";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			state = jsonObject.optInt("code", -1);
			describe = jsonObject.optString("message", "");
			// This is read before the code check, so the head picture URL is set even on a failure
			// code.
			rspData.setUserHeadUrl(jsonObject.optString("headPicture", ""));
			if (state == 0) {
				List<Advertise> experts = new ArrayList<Advertise>();
				Advertise expert;
				JSONObject objChild;
				JSONArray jsonArray = jsonObject.optJSONArray("jsonList");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					expert = new Advertise();
					objChild = jsonArray.getJSONObject(i);
					// The image URL comes from "summary" and the link target from "title".
					expert.setImgUrl(objChild.optString("summary", ""));
					expert.setUrl(objChild.optString("title", ""));
					experts.add(expert);
				}
				rspData.setAdvertises(experts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = -1;
			describe = "数据错误";
		}
		rspData.setState(state);
		rspData.setDescribe(describe);
		return rspData;
	}

	/**
	 * Used for replies whose only payload is the code and the message.
	 */
	public static BaseHttpRspData getBaseHttpRspData(final String jsonString) {
		BaseHttpRspData rspData = new BaseHttpRspData();
		int state = -1;
		String describe = "数据错误";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			state = jsonObject.optInt("code", -1);
			describe = jsonObject.optString("message", "");
		} catch (JSONException e) {
			e.printStackTrace();
			state = -1;
			describe = "数据错误";
		}
		rspData.setState(state);
		rspData.setDescribe(describe);
		return rspData;
	}

	/**
	 * The detail text and the photo list are filled only on code 0.
	 */
	public static ExpertDetailData getExpertDetailData(final String jsonString) {
		ExpertDetailData rspData = new ExpertDetailData();
		int state = -1;
		String describe = "数据错误";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			state = jsonObject.optInt("code", -1);
			describe = jsonObject.optString("message", "");
			if (state == 0) {
				// Every "<p>" gains seven non-breaking-space entities, which indents each
				// paragraph's first line when shown as HTML.
				rspData.setContent(jsonObject.optString("content", "").replace("<p>", "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
				JSONArray jsonArray = jsonObject.optJSONArray("photoList");
				// When "photoList" is absent, the image list is left unset rather than set to an
				// empty list.
				if (jsonArray != null) {
					List<String> imgList = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						imgList.add(jsonArray.getString(i));
					}
					rspData.setImgUrl(imgList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = -1;
			describe = "数据错误";
		}
		rspData.setState(state);
		rspData.setDescribe(describe);
		return rspData;
	}

	/**
	 * Collects several HTML sections plus a numbered list of themes; all are filled only on code
	 * 0.
	 */
	public static SecuritiesDetailInfo getSecuritiesDetailInfo(final String jsonString) {
		SecuritiesDetailInfo rspData = new SecuritiesDetailInfo();
		int state = -1;
		String describe = "数据错误";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			state = jsonObject.optInt("code", -1);
			describe = jsonObject.optString("message", "");
			if (state == 0) {
				// 精选资讯
				rspData.setSelectInfo(jsonObject.optString("content", "").replace("<p>", "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
				// 资金动向
				rspData.setFundTrend(jsonObject.optString("fundTrend", "").replace("<p>", "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
				// private talk
				rspData.setPrivateTalk(jsonObject.optString("privateTalk", ""));
				// 热门主题
				JSONArray jsonArray = jsonObject.optJSONArray("hotThemeList");
				if (jsonArray != null) {
					List<DocResult> hotThemeList = new ArrayList<DocResult>();
					DocResult docResult;
					JSONObject objChild;
					for (int i = 0; i < jsonArray.length(); i++) {
						docResult = new DocResult();
						objChild = jsonArray.getJSONObject(i);
						docResult.setId(objChild.optInt("docContentId", 0));
						docResult.setContent(objChild.optString("content", "").replace("<p>", "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
						// Titles are numbered from 1, so the third element's title reads "3 、 "
						// followed by its title.
						docResult.setTitle((i + 1) + " 、 " + objChild.optString("title", ""));
						hotThemeList.add(docResult);
					}
					rspData.setHotThemeList(hotThemeList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = -1;
			describe = "数据错误";
		}
		rspData.setState(state);
		rspData.setDescribe(describe);
		return rspData;
	}

	/**
	 * This reply uses "status" and treats 1 as success, unlike the code-0 methods above.
	 */
	public static OptionalRspData getOptionHttpRspData(final String jsonString) {
		OptionalRspData rspData = new OptionalRspData();
		int state = -1;
		String describe = "数据错误";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// optString also returns a numeric status as text. The value must be a decimal
			// integer, because Integer.valueOf throws NumberFormatException, which the
			// JSONException handler below does not catch.
			state = Integer.valueOf(jsonObject.optString("status", "-1"));
			describe = jsonObject.optString("message", "");
			if (state == 1) {
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				if (jsonArray != null) {
					List<OptionalData> datas = new ArrayList<OptionalData>();
					OptionalData data;
					JSONObject objChild;
					String flagStr;
					for (int i = 0; i < jsonArray.length(); i++) {
						data = new OptionalData();
						objChild = jsonArray.getJSONObject(i);
						// getString throws when "stockcode" or "setcode" is missing, so a single
						// bad entry fails the whole reply.
						data.setCode(objChild.getString("stockcode"));
						flagStr = objChild.getString("setcode");
						data.setSetCode(Integer.valueOf(flagStr));
						datas.add(data);
					}
					rspData.setDatas(datas);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = -1;
			describe = "数据错误";
		}
		rspData.setState(state);
		rspData.setDescribe(describe);
		return rspData;
	}

	/**
	 * Reads the code as a string and parses it; the decimal-integer precondition is the same as in
	 * getOptionHttpRspData.
	 */
	public static StockPoolRspData getPoolHttpRspData(final String jsonString) {
		StockPoolRspData rspData = new StockPoolRspData();
		int state = -1;
		String describe = "数据错误";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			state = Integer.valueOf(jsonObject.optString("code", "-1"));
			describe = jsonObject.optString("message", "");
			if (state == 0) {
				// The date is read from the "headPicture" key.
				rspData.setDate(jsonObject.optString("headPicture", ""));
				// Both paging flags fall back to "1" when absent.
				rspData.setLastflag(jsonObject.optString("lastflag", "1"));
				rspData.setNextflag(jsonObject.optString("nextflag", "1"));
				JSONArray jsonArray = jsonObject.optJSONArray("jsonList");
				// The list is created before the null check, so a missing "jsonList" still yields
				// an empty list rather than none.
				List<StockPool> datas = new ArrayList<StockPool>();
				if (jsonArray != null) {
					StockPool stockPool;
					JSONObject objChild;
					for (int i = 0; i < jsonArray.length(); i++) {
						stockPool = new StockPool();
						objChild = jsonArray.getJSONObject(i);
						stockPool.setCode(objChild.getString("stockcode"));
						stockPool.setName(objChild.getString("name"));
						stockPool.setMode(objChild.getString("marketRange"));
						// A missing or non-numeric "chosedPrice" becomes 0.
						stockPool.setPrice(objChild.optDouble("chosedPrice", 0));
						datas.add(stockPool);
					}
				}
				rspData.setList(datas);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = -1;
			describe = "数据错误";
		}
		rspData.setState(state);
		rspData.setDescribe(describe);
		return rspData;
	}
}
