/*
 * Shows a friends leaderboard in a list, with each row getting its rank from its position, plus
 * the friend's name, score and round avatar, all in a custom font. The backing list is held by
 * reference and changed in place by the add and delete methods. None of those methods notifies the
 * list view. The current user's row is found by comparing ids and is coloured with the theme set
 * through setRGB.
 */
package com.zennoria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.R;
import com.zennoria.model.AppFriendTO;
import com.zennoria.util.ImageUtil;

import java.util.List;

public class mRankingItemAadapter extends BaseAdapter {

    private Context mContext;
    private List<AppFriendTO> dataList;
    private LayoutInflater inflater;

    // 当前用户的Facebook Id，用于在排行中高亮自己
    private String faceBookId = "";

    private Typeface tf;

    public mRankingItemAadapter(Context mContext, List<AppFriendTO> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        inflater = LayoutInflater.from(mContext);
        // The font is loaded once here and reused for every row, rather than on each getView call.
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/planetiumbold.otf");
    }

    public void setFaceBookId(String faceBookId) {
        this.faceBookId = faceBookId;
    }

    public void setDataList(List<AppFriendTO> dataList) {
        this.dataList = dataList;
    }

    /**
     * addDataList and addDataListTop modify the stored list object itself, so the list the caller
     * passed in or set earlier changes too.
     */
    public void addDataList(List<AppFriendTO> dataList) {
        this.dataList.addAll(dataList);
    }

    public void addDataListTop(List<AppFriendTO> dataLists) {
        // Inserting at index 0 shifts every existing friend down, so each displayed rank grows by
        // the number of entries added.
        this.dataList.addAll(0, dataLists);
    }

    public void deleteDataList() {
        this.dataList.clear();
    }


    private float themeR;
    private float themeG;
    private float themeB;

    /**
     * The channels are truncated to int in getView. Until this is called all three are 0, so the
     * user's own name renders black.
     */
    public void setRGB(float themeR, float themeG, float themeB) {
        this.themeR = themeR;
        this.themeG = themeG;
        this.themeB = themeB;
    }

    public List<AppFriendTO> getDataList() {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friends_ranking, null);
        }
        // 用户头像
        ImageView ivFriendsUserphoto = (ImageView)
                convertView.findViewById(R.id.tv_friends_userphoto);
        // 名次
        TextView tvFriendsRanking = (TextView)
                convertView.findViewById(R.id.tv_friends_ranking);
        // 用户姓名
        TextView tvFriendsUsername = (TextView)
                convertView.findViewById(R.id.tv_friends_username);
        // 用户分数
        TextView tvFriendsUserscore = (TextView)
                convertView.findViewById(R.id.tv_friends_userscore);

        tvFriendsRanking.setTypeface(tf);
        tvFriendsUsername.setTypeface(tf);
        tvFriendsUserscore.setTypeface(tf);

        AppFriendTO appFriendTO = dataList.get(position);
        // The rank comes only from list order, so position 0 shows "1"; it matches the real
        // standing only if the list is already in ranking order.
        tvFriendsRanking.setText("" + (position + 1));
        tvFriendsUsername.setText(appFriendTO.getUserName());
        tvFriendsUserscore.setText(appFriendTO.getMaxScore());
        // 使用自定义的ImageUtil 工具类去显示圆形头像
        ImageUtil.getInstance(mContext).showImageViewCircle(appFriendTO.getHeadUrl(),
                ivFriendsUserphoto, R.drawable.icon_default_avatar);
        // faceBookId must not be null here. The colour is set in both branches because a recycled
        // row may still carry the highlight from an earlier user.
        if (faceBookId.equals(appFriendTO.getFacebookId())) {
            // 当前用户自己的排行，用户名使用主题色显示
            int centerColor = Color.rgb((int) themeR, (int) themeG, (int) themeB);
            tvFriendsUsername.setTextColor(centerColor);
        } else {
            tvFriendsUsername.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
