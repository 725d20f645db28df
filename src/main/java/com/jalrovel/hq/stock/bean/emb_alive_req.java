/*
 * The only field is the short req value.
 */
package com.jalrovel.hq.stock.bean;

/**
* 邮商心跳包结构
*/
public class emb_alive_req {
public short req;
}
