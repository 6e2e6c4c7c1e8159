/*
 * Builds the selectable lists of road and ball images for the pickers, one RoadTo per drawable
 * carrying its drawable id, index, unlocked flag and selected flag. A single lazily created
 * instance holds the two fixed drawable-id arrays. The road list unlocks entries by a count, while
 * the ball list unlocks them by a per-entry flag array. Both lists mark at most one index as
 * selected.
 */
package com.zennoria;

import com.zennoria.model.RoadTo;

import java.util.ArrayList;
import java.util.List;

public class SingRoadList {

    // 单例，首次调用getInstance时创建
    private static SingRoadList instance = null;

    private SingRoadList() {
    }

    // 路图列表
    public int[] roadDrawable = {
            R.drawable.road_pattern_1,
            R.drawable.road_pattern_11,
            R.drawable.road_pattern_5,
            R.drawable.road_pattern_4,
            R.drawable.road_pattern_3,
            R.drawable.road_pattern_6, R.drawable.road_pattern_7,
            R.drawable.road_pattern_8, R.drawable.road_pattern_9,
            R.drawable.road_pattern_10, R.drawable.road_pattern_2,
            R.drawable.road_pattern_12, R.drawable.road_pattern_13, R.drawable.road_pattern_14,
            R.drawable.road_pattern_15, R.drawable.road_pattern_16, R.drawable.road_pattern_17,
            R.drawable.road_pattern_18, R.drawable.road_pattern_19, R.drawable.road_pattern_20,
            R.drawable.road_pattern_21, R.drawable.road_pattern_22, R.drawable.road_pattern_23,
            R.drawable.road_pattern_24, R.drawable.road_pattern_25, R.drawable.road_pattern_26,
            R.drawable.road_pattern_27, R.drawable.road_pattern_28, R.drawable.road_pattern_29,
            R.drawable.road_pattern_30};
    // 球图列表
    public int[] ballDrawable = {
            R.drawable.ball_pattern_1,
            R.drawable.ball_pattern_2,
            R.drawable.ball_pattern_3,
            R.drawable.ball_pattern_4,
            R.drawable.ball_pattern_5,
            R.drawable.ball_pattern_6, R.drawable.ball_pattern_7,
            R.drawable.ball_pattern_8, R.drawable.ball_pattern_9,
            R.drawable.ball_pattern_10, R.drawable.ball_pattern_11,
            R.drawable.ball_pattern_12, R.drawable.ball_pattern_13,
            R.drawable.ball_pattern_14, R.drawable.ball_pattern_15,
            R.drawable.ball_pattern_16, R.drawable.ball_pattern_17,
            R.drawable.ball_pattern_18, R.drawable.ball_pattern_19,
            R.drawable.ball_pattern_20,
            R.drawable.bm_b1, R.drawable.football, R.drawable.cueballpt, R.drawable.loukong,
            R.drawable.ninja, R.drawable.woodenball, R.drawable.style, R.drawable.fanpt,
            R.drawable.quanquan};

    /**
     * 获取单例
     *
     * @return instance
     */
    public static SingRoadList getInstance() {
        if (instance == null) {
            instance = new SingRoadList();
        }
        // Every later call returns the same object, so all callers share the same drawable arrays.
        return instance;
    }


    /**
     * Returns one RoadTo per road drawable (30 of them) in array order. hoding is a count: indexes
     * below it are open, so hoding 3 opens ids 0 to 2, a value of 0 or less opens none, and 30 or
     * more opens all. A selectedRoadPosition outside 0 to 29 leaves every entry unchecked.
     */
    public List<RoadTo> methodDateList(int hoding, int selectedRoadPosition) {
        List<RoadTo> roadToList = new ArrayList<RoadTo>();
        RoadTo roadTo1;
        for (int i = 0; i <= roadDrawable.length - 1; i++) {
            roadTo1 = new RoadTo();
            roadTo1.setImageDrawableId(roadDrawable[i]);
            // The id is the array index, not the number in the drawable's name, because the array
            // is not in name order (index 1 holds road_pattern_11).
            roadTo1.setId(i);
            if (i < hoding) {
                roadTo1.setOpen(true);
            } else {
                roadTo1.setOpen(false);
            }
            if (selectedRoadPosition == i) {
                roadTo1.setChecked(true);
            } else {
                roadTo1.setChecked(false);
            }
            roadToList.add(roadTo1);
        }
        return roadToList;
    }

    /**
     * hodingList is read per index: only an entry equal to 1 opens that ball, so {1, 0, 2, ...}
     * opens ball 0 alone. It needs at least ballDrawable.length (29) entries, or reading index i
     * throws ArrayIndexOutOfBoundsException. Extra entries are ignored.
     */
    public List<RoadTo> methodBallDateList(int[] hodingList, int selectedRoadPosition) {
        List<RoadTo> roadToList = new ArrayList<RoadTo>();
        RoadTo roadTo1;
        for (int i = 0; i <= ballDrawable.length - 1; i++) {
            roadTo1 = new RoadTo();
            roadTo1.setImageDrawableId(ballDrawable[i]);
            roadTo1.setId(i);
            int hodingBall = hodingList[i];
            if (1 == hodingBall) {
                roadTo1.setOpen(true);
            } else {
                roadTo1.setOpen(false);
            }
            // Uses the same selection rule as the road list: only the index equal to
            // selectedRoadPosition is checked.
            if (selectedRoadPosition == i) {
                roadTo1.setChecked(true);
            } else {
                roadTo1.setChecked(false);
            }
            roadToList.add(roadTo1);
        }
        return roadToList;
    }
}
