/*
 * Float rectangle built on RectF, with helpers to normalize edge order, hit-test points and shift
 * by offsets. The constructors and SetRect set the edges directly. The hit tests and SetRect also
 * copy the top-left corner into the public x and y fields.
 */
package com.jalrovel.hq.stock;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;

class CRect extends RectF {
	/**
	 * the local point of Rect, relative to client or parent window
	 */
	public float x,  y;
	
	/**
	 * Swaps edges so that left<=right and top<=bottom, e.g. left 50, right 10 becomes 10 and 50.
	 */
	public void NormalizeRect(){
		float tmpLeft,tmpTop;
		if(this.left>this.right){
			tmpLeft=this.left;
			this.left=this.right;
			this.right=tmpLeft;
		}
		if(this.top>this.bottom){
			tmpTop=this.top;
			this.top=this.bottom;
			this.bottom=tmpTop;
		}
	}
	
	/**
	 * x and y are still 0 here and RectF starts all-zero, so every edge ends at 0.
	 */
	CRect(){
		this.left = x;
		this.right = this.width() + x;
		this.top = y;
		this.bottom = this.height() + y;
	}
	
	CRect(int left,int top,int right,int bottom){
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		setBounds(this.left,this.top,this.right - this.left,this.bottom - this.top); 
	}
	
	
	CRect(float left,float top,float right,float bottom){
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		setBounds(this.left,this.top,this.right - this.left,this.bottom - this.top);
	}

	public void setBounds(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.right = this.left + width;
		this.bottom = this.top + height;
	}
	
	public RectF getBounds() {
		return this;
	}

	private void preDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(this.left, this.top);// 将原点移到本区域的左上角
		canvas.clipRect(this, Region.Op.REPLACE);
	}

	public boolean PtInRect(Point p) {
		x = this.left;
		y = this.top;
		// RectF.contains counts left and top as inside but right and bottom as outside, and
		// returns false for an empty rect.
		return this.contains(p.x, p.y);
	}
	
	/**
	 * 判断一个点（相对坐标）是否在本区域中
	 * */ 
	public boolean PtInRect(int px, int py) {
		x = this.left;
		y = this.top;
		return this.contains(px, py);
	}


	/*
	 * 设置区域左上角起始位置
	 */ 
	public void SetRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		setBounds(this.left,this.top,this.right - this.left,this.bottom - this.top);
		x = left;
		y = top;
	}

	public void OffsetRect(int x_offset, int y_offset) {
		// Shifts back when both edges are at least the offset, otherwise forward: left 10, right
		// 50, offset 20 gives 30 and 70.
		if((this.left>=x_offset)&&(this.right>=x_offset)){
			this.left-=x_offset;
			this.right-=x_offset;
		}else{
			this.left+=x_offset;
			this.right+=x_offset;
		}
		if((this.top>=y_offset)&&(this.bottom>=y_offset)){
			this.top-=y_offset;
			this.bottom-=y_offset;
		}else{
			this.top+=y_offset;
			this.bottom+=y_offset;
		}
		setBounds(this.left,this.top,this.right - this.left,this.bottom - this.top);
	}
}
