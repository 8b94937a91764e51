package com.daldatec.music.common.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图的适配器
 */
public interface WheelViewAdapter {
	/**
	 * 从适配器中得到轮子条目
	 * 
	 * @param index
	 *            条目的索引
	 * @param convertView
	 *            一个缓存的视图. 可能为空
	 * @param parent
	 *            父轮视图
	 * @return 索引号的条目
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 取项目的数量
	 * 
	 * @return 适配器中项目的计数
	 */
	int getItemsCount();

	/**
	 * 获得项目显示的空项目
	 * 
	 * @param convertView
	 *            一个缓存的视图可能是空
	 * @param parent
	 *            父轮视图
	 * @return  空的项目视图，或空
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 附加一个DataSetObserver，用来适配
	 * 
	 * @param observer
	 *            要注册的{@link DataSetObserver}
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 分离{@link DataSetObserver}从适配器
	 * 
	 * @param observer
	 *            要取消注册的{@link DataSetObserver}
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
