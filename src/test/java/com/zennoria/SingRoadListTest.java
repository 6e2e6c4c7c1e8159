/*
 * Checks the lists SingRoadList builds for the road and ball pages: how many entries there are,
 * which are open, which one is selected and which drawable each gets.
 */
package com.zennoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennoria.model.RoadTo;

import org.junit.Test;

import java.util.List;

public class SingRoadListTest {

    private final SingRoadList lists = SingRoadList.getInstance();

    @Test
    public void roadsBelowHoldingAreOpenAndOnlyTheSelectionIsChecked() {
        // Holding 3 with road 1 selected opens ids 0 to 2 and checks only id 1. Each drawable is
        // roadDrawable at the road's id.
        List<RoadTo> roads = lists.methodDateList(3, 1);
        assertEquals(30, roads.size());
        for (RoadTo road : roads) {
            assertEquals(road.getId() < 3, road.isOpen());
            assertEquals(road.getId() == 1, road.isChecked());
            assertEquals(lists.roadDrawable[road.getId()], road.getImageDrawableId());
        }
        // Selecting 30 matches no road id, so nothing is checked, and holding 0 opens nothing.
        for (RoadTo road : lists.methodDateList(0, 30)) {
            assertFalse(road.isOpen());
            assertFalse(road.isChecked());
        }
    }

    @Test
    public void ballsAreOpenOnlyWhereTheHoldListSaysOne() {
        // A ball is open only where its hold entry is exactly 1, so hold[5] = 2 stays locked.
        int[] hold = new int[29];
        hold[0] = 1;
        hold[28] = 1;
        hold[5] = 2;
        List<RoadTo> balls = lists.methodBallDateList(hold, 28);
        assertEquals(29, balls.size());
        assertTrue(balls.get(0).isOpen());
        assertTrue(balls.get(28).isOpen() && balls.get(28).isChecked());
        assertFalse(balls.get(5).isOpen());
        assertEquals(R.drawable.quanquan, balls.get(28).getImageDrawableId());
    }
}
