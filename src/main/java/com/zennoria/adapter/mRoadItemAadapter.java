/*
 * Fills the road and ball picker grids from RoadTo lists. When adapterType is 1, entries are drawn
 * as round ball images with a lock badge; any other value draws road images with a points badge
 * and a number. Locked entries get a translucent cover and the entry in use gets a white
 * background. A tap on a row calls the ActionListener with code 1001 and the row position, so
 * setBackCall must be called before the first tap.
 */
package com.zennoria.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.R;
import com.zennoria.model.RoadTo;
import com.zennoria.util.ActionListener;
import com.zennoria.view.CircleImageView;

import java.util.List;

public class mRoadItemAadapter extends BaseAdapter {

    private List<RoadTo> dataList;
    private LayoutInflater inflater;
    private ActionListener backCall;

    private Typeface tf;

    public mRoadItemAadapter(Activity activity, List<RoadTo> dataList) {
        this.dataList = dataList;
        inflater = LayoutInflater.from(activity);
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/planetiumbold.otf");
    }

    /**
     * Defaults to 0, which selects the road layout.
     */
    private int adapterType;

    public void setAdapterType(int type) {
        this.adapterType = type;
    }


    public void setBackCall(ActionListener iBackCall) {
        this.backCall = iBackCall;
    }

    public void setDataList(List<RoadTo> dataList) {
        this.dataList = dataList;
    }

    public List<RoadTo> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views keep their old images, visibility and background, which is why every
        // branch below resets each view it touches.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_road, null);
        }

        //  自定义的CircleImageView
        CircleImageView circleImageView = (CircleImageView) convertView.
                findViewById(R.id.item_iv_road_circle_img);

        ImageView m_road_img = (ImageView) convertView.findViewById(R.id.item_iv_road_img);
        ImageView m_road_bg = (ImageView) convertView.findViewById(R.id.item_iv_road_bg);

        TextView m_road_number = (TextView) convertView.findViewById(R.id.item_tv_road_number);

        RelativeLayout m_rroad_checked = (RelativeLayout) convertView.findViewById(R.id.item_lin_road_checked);

        ImageView m_road_jifeng = (ImageView) convertView.findViewById(R.id.item_iv_road_jifen_bg);

        // 设置number显示的字体
        m_road_number.setTypeface(tf);

        final RoadTo roadTo = dataList.get(position);

        // 1 代表球view显示列表
        if (1 == adapterType) {
            m_road_jifeng.setImageResource(R.drawable.icon_lock);
            // Clearing the other image view with resource 0 stops a recycled row from showing both
            // a road image and a ball image.
            m_road_img.setImageResource(0);
            circleImageView.setImageResource(roadTo.getImageDrawableId());
        } else {
            // 否则为背景Background显示列表
            m_road_jifeng.setImageResource(R.drawable.ic_home_view_jifeng);
            circleImageView.setImageResource(0);
            m_road_img.setImageResource(roadTo.getImageDrawableId());
        }

        // 已经解锁的路图和球图
        if (roadTo.isOpen()) {
            m_road_bg.setVisibility(View.GONE);
            m_road_number.setVisibility(View.GONE);
            m_road_jifeng.setVisibility(View.GONE);
        } else {
            // 未解锁的路图和球图
            m_road_bg.setVisibility(View.VISIBLE);
            // An alpha of 0.8 lets the locked image show faintly through the cover.
            m_road_bg.setAlpha(0.8f);
            m_road_jifeng.setVisibility(View.VISIBLE);
            if (1 == adapterType) {
                // 球图
                m_road_number.setVisibility(View.GONE);
            } else {
                // 路图
                m_road_number.setVisibility(View.VISIBLE);
                // The subtraction runs before the string concatenation, so an entry with id 5
                // shows "4".
                m_road_number.setText(roadTo.getId() - 1 + "");
            }

        }

        // 是否正在使用 的路图 背景
        if (roadTo.isChecked()) {
            m_rroad_checked.setBackgroundResource(R.color.white);
        } else {
            m_rroad_checked.setBackgroundResource(R.color.transparent);
        }

        // A new listener is attached on every bind so that the captured position matches the row
        // now shown; it always sends code 1001.
        m_rroad_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backCall.deal(1001, position);
            }
        });

        return convertView;
    }

}
