/*
 * Shows the logged-in user's stored messages in a pull-down list, loaded 30 at a time from a
 * MessageDao opened with the login name. The list field is the adapter's backing data, so every
 * load, refresh and delete changes it and then calls notifyDataSetChanged. The pull-to-refresh and
 * load-more callbacks only post a message to the handler, which either reloads from index 0 or
 * advances index by 30 and appends. Tapping a row opens MsgDetailActivity with that message;
 * long-pressing asks for confirmation and then deletes the message from both the DAO and the list.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.adapter.MessageAdapter;
import com.pelvania.hq.dao.MessageDao;
import com.pelvania.hq.entity.MessageData;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的消息列表主页
 * 
 */
public class MessageActivity extends Activity implements View.OnClickListener,PullDownListView.OnRefreshListener,PullDownListView.OnLoadListener{
	
	private PullDownListView listView;
	private List<MessageData> list = new ArrayList<MessageData>();
	private MessageAdapter adapter;
	/**
	 * Row offset passed to getList; it is reset to 0 on refresh and raised by 30 on each
	 * load-more, so it goes 0, 30, 60.
	 */
	private int index = 0;
	private int want = 30;
	private MessageDao messageDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		setContentView(R.layout.activity_message);
		// AppContext.userLoginRsp must be set before this activity starts, because the DAO is tied
		// to that user's name.
		messageDao = new MessageDao(AppContext.userLoginRsp.getName());
		initView();
	}
	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		listView = (PullDownListView) findViewById(R.id.msg_list);
		adapter = new MessageAdapter(MessageActivity.this,list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		
		//初始化数据
		List<MessageData> datas = messageDao.getList(index, want);
		// A null result and an empty page both hide the list view.
		if(datas != null) {
			list.addAll(datas);
			listView.setResultSize(datas.size());
			adapter.notifyDataSetChanged();
			if(datas.size() == 0) {
				listView.setVisibility(View.GONE);
			}else {
				listView.setResultSize(datas.size());
				listView.setVisibility(View.VISIBLE);
			}
			
		}else {
			listView.setVisibility(View.GONE);
		}
		
		//点击进入信息详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is reduced by one before indexing list, so position 1 maps to
				// list.get(0).
				MessageData messageData = list.get(position-1);
				if(messageData != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("messageData", messageData);
					startActivity(new Intent(MessageActivity.this,MsgDetailActivity.class).putExtras(bundle));
				}
			}
		});
		
		//长按删除信息
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				final MessageData messageData = list.get(arg2-1);
				if(messageData != null) {
					// Passes the list index rather than the row position, so the delete handler
					// can use it directly.
					delWindow(MessageActivity.this,"是否删除该消息？",arg2-1);
				}
				return true;
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		}
	}
	
	/**
	 * 弹框提示
	 * @param context
	 * @param title 提示文字
	 * @param position 要删除的消息位置
	 */
	private void delWindow(Context context, String title, final int position) {
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
		final Window window = dialog.getWindow();
		// show() comes before setContentView so that the custom layout replaces the content the
		// dialog builds when it is shown.
		dialog.show();
		
		window.setContentView(R.layout.activity_loginout_alret_window);
		TextView cancel = (TextView) window.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		TextView sure = (TextView)window.findViewById(R.id.sure_btn);
		sure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The stored row is deleted by id before the same index is removed from list,
				// which keeps storage and display in step.
				MessageData messageData = list.get(position);
				messageDao.deleteMessage(messageData.getId());
				list.remove(position);
				adapter.notifyDataSetChanged();
				if(list.size() == 0) {
					listView.setVisibility(View.GONE);
				}
			}
		});
		
		TextView text = (TextView) window.findViewById(R.id.title_text);
		text.setText(title);
		
	}
	
	@Override
	public void onLoad() {
		// The work is posted to the handler, so the reload runs in handleMessage and not inside
		// the list's callback.
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}
	@Override
	public void onRefresh() {
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//刷新最新数据
			case 0:
				// The list is cleared before the fetch, so a null result leaves it empty.
				list.clear();
				listView.onRefreshComplete();
				index = 0;
				List<MessageData> datas = messageDao.getList(index, want);
				if(datas != null) {
					list.addAll(datas);
					adapter.notifyDataSetChanged();
				}
				break;
			//加载更多数据
			case 1:
				listView.onLoadComplete();
				// Moves to the next page, for example from 0 to 30, then fetches up to want rows
				// from there and appends them.
				index = index + 30;
				List<MessageData> loadDatas = messageDao.getList(index, want);
				if(loadDatas != null) {
					list.addAll(loadDatas);
					adapter.notifyDataSetChanged();
				}
				// A null page reports a size of 0 to the list view.
				listView.setResultSize(loadDatas != null ? loadDatas.size() : 0);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
