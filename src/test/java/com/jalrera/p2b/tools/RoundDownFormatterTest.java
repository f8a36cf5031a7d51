package com.jalrera.p2b.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoundDownFormatterTest {

    @Test
    public void floorsMoneyToTwoPlaces() {
        assertEquals("1.23", RoundDownFormatter.getFloorFormat("0.00").format(1.239));
        assertEquals("-1.24", RoundDownFormatter.getFloorFormat("0.00").format(-1.231));
    }
}
