/*
 * Describes a queued task: its id, a priority limited to 0–5, a parameter map and a UI listener.
 * The class also serves as its own Comparator, ranking higher priority first.
 */
package com.jalrovel.hq.entity;

import com.jalrovel.hq.service.UIListener;

import java.util.Comparator;
import java.util.Map;

/**
 * 任务项信息
 */
public class CommonTask implements Comparator<CommonTask> {

	private int taskId; // 任务ID号
	private int taskPriority = 0; // 任务优先级，0-5为优先级范围

	private Map<? extends Object, ? extends Object> taskParamas;
	private UIListener mUIListener;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public CommonTask() {
	}

	public CommonTask(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskPriority() {
		return taskPriority;
	}

	/**
	 * Values outside 0–5 are ignored, so setTaskPriority(7) keeps the earlier priority.
	 */
	public void setTaskPriority(int taskPriority) {
		if (taskPriority <= 5 && taskPriority >= 0)
			this.taskPriority = taskPriority;
	}

	public Map<? extends Object, ? extends Object> getTaskParamas() {
		return taskParamas;
	}

	public void setTaskParamas(Map<? extends Object, ? extends Object> taskParamas) {
		this.taskParamas = taskParamas;
	}

	public UIListener getmUIListener() {
		return mUIListener;
	}

	public void setmUIListener(UIListener mUIListener) {
		this.mUIListener = mUIListener;
	}

	@Override
	public int compare(CommonTask o1, CommonTask o2) {
		int flag = o2.taskPriority - o1.taskPriority; // 从大到小，所以前面是o2,后面是o1
		return flag;
	}

}
