/*
 * Adapter over chart descriptors that shows only each chart's name in the platform's single-line
 * list item, reusing rows the list hands back.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.ChartInfo;

import java.util.List;

/**
 * 排行榜列表，每行显示榜单名称
 */
public class MusicListAdapter extends BaseAdapter {
    private List<ChartInfo> chartInfo;
    private LayoutInflater inflater;

    public MusicListAdapter(Context context, List<ChartInfo> chartInfo) {
        this.chartInfo = chartInfo;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return chartInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return chartInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching gives proper layout params; the
            // item's root is a TextView, which the cast below relies on.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(chartInfo.get(position).getChartName());
        return convertView;
    }
}
