package com.syvero.toongine.utils.event;

import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The event rule between the pages and the screens they open: a post reaches the callbacks of its
 * key only, an owner's second callback on a key replaces the first, and unregistering by key or by
 * owner stops delivery.
 */
public class GlobalEventBusTest {

    @Test
    public void postsReachTheCallbacksOfTheirKey() {
        final List<String> heard = new ArrayList<>();
        Object page = new Object();
        Object other = new Object();
        GlobalEventBus.register(page, 103, bean -> heard.add("old " + bean.getValue().getData()));
        GlobalEventBus.register(page, 103, bean -> heard.add("page " + bean.getValue().getData()));
        GlobalEventBus.register(page, 105, bean -> heard.add("page105 " + bean.getValue().getData()));
        GlobalEventBus.register(other, 103, bean -> heard.add("other " + bean.getValue().getData()));

        GlobalEventBus.post(new GlobalBean(103, new Value(0, "msg-success", "x")));
        assertEquals(2, heard.size());
        assertEquals("page x", heard.get(0));
        assertEquals("other x", heard.get(1));

        GlobalEventBus.unRegisterKey(other, 103);
        GlobalEventBus.post(new GlobalBean(103, new Value(0, "msg-success", "y")));
        assertEquals(3, heard.size());
        assertEquals("page y", heard.get(2));

        GlobalEventBus.unRegister(page);
        GlobalEventBus.post(new GlobalBean(103, new Value(0, "msg-success", "z")));
        GlobalEventBus.post(new GlobalBean(105, new Value(0, "msg-success", "z")));
        assertEquals(3, heard.size());
    }
}
