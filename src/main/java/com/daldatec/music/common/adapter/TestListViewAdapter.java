/*
 * Lists TagList groups, each row showing the group name above a nested grid whose
 * TestGridViewAdapter shows that group's tags. A recycled row keeps its grid adapter in a view tag
 * keyed by the grid's id, so getView reuses that adapter and only swaps in the new tag list. The
 * listener from setOnButtonClickListener is passed to each grid adapter when it is created.
 */
package com.daldatec.music.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.MyGridView;
import com.daldatec.music.netcontrol.model.TagList;

import java.util.List;

public class TestListViewAdapter extends BaseAdapter {

    /**
     * Passed on only when a row is first inflated; setting it later does not reach rows that
     * already exist.
     */
    private TestGridViewAdapter.OnButtonClickListener mListener;

    /**
     * 为listView中的item添加的监听事件
     * 
     * @param listener
     */
    public void setOnButtonClickListener(TestGridViewAdapter.OnButtonClickListener listener) {
        mListener = listener;
    }

    private List<TagList> list;

    public List<TagList> getList() {
        return list;
    }

    public void setList(List<TagList> list) {
        this.list = list;
    }

    private Activity context;

    private TestGridViewAdapter nearByInfoImgsAdapter;

    public TestListViewAdapter(Activity activity, List<TagList> list) {
        this.context = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? null : position;
    }

    class ViewHolder {
        TextView textView;
        MyGridView gv_images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        TagList bean = list.get(position);
        TestGridViewAdapter adapter = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_grid, null);

            // Each newly inflated row gets its own grid adapter, and the click listener is
            // attached only here.
            adapter = new TestGridViewAdapter(context, bean.tags);
            adapter.setOnButtonClickListener(mListener);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.gv_images = (MyGridView) convertView.findViewById(R.id.gv_images);

            holder.gv_images.setAdapter(adapter);
            convertView.setTag(holder);

            // Stores the adapter under the grid's view id as the key, beside the ViewHolder in the
            // default tag, so a recycled row can recover both.
            convertView.setTag(holder.gv_images.getId(), adapter);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
            adapter = (TestGridViewAdapter) convertView.getTag(holder.gv_images.getId());
        }
        // Runs for new and recycled rows alike, so a reused grid shows this position's tags and
        // not those of the row it last showed.
        adapter.setList(bean.tags);
        adapter.notifyDataSetChanged();
        holder.textView.setText(bean.cTagName);
        return convertView;
    }

    /**
     * Builds a separate grid adapter for one TagList without the click listener and keeps it in
     * nearByInfoImgsAdapter, replacing any earlier one.
     */
    public void initInfoImages(MyGridView gv_images, TagList info) {
        nearByInfoImgsAdapter = new TestGridViewAdapter(context, info.tags);
        gv_images.setAdapter(nearByInfoImgsAdapter);
    }

}
