/*
 * Checks three behaviours of Request through a minimal String request whose priority and form
 * params each test sets. The queue must hand requests out by priority and then by add order, and
 * keep counting them until finish. getBody must form-encode the params in put order. cancel must
 * stop later error delivery.
 */
package com.sigmob.volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    static class TestRequest extends Request<String> {
        final Priority priority;
        /**
         * LinkedHashMap keeps put order, so the encoded body lists a before c.
         */
        final Map<String, String> params = new LinkedHashMap<>();

        TestRequest(Priority priority, Response.ErrorListener listener) {
            super(0, "http://127.0.0.1/x", listener);
            this.priority = priority;
        }

        @Override
        public Priority getPriority() {
            return priority;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(new String(response.data), null);
        }

        @Override
        protected void deliverResponse(String response) {
        }
    }

    @Test
    public void queueOrdersByPriorityThenAddOrderAndFinishRemoves() {
        RequestQueue queue = new RequestQueue();
        TestRequest low = new TestRequest(Request.Priority.LOW, null);
        TestRequest first = new TestRequest(Request.Priority.NORMAL, null);
        TestRequest high = new TestRequest(Request.Priority.HIGH, null);
        TestRequest second = new TestRequest(Request.Priority.NORMAL, null);
        for (TestRequest r : new TestRequest[]{low, first, high, second}) queue.add(r);
        // Expected order: HIGH, then the two NORMAL requests as added, then LOW; polling leaves
        // the count at 4 and only finish lowers it.
        for (TestRequest r : new TestRequest[]{high, first, second, low}) assertSame(r, queue.poll());
        assertEquals(4, queue.getRequestCount());
        first.finish("done");
        assertEquals(3, queue.getRequestCount());
    }

    @Test
    public void bodyIsFormEncodedParams() {
        TestRequest request = new TestRequest(Request.Priority.NORMAL, null);
        request.params.put("a b", "1&2");
        request.params.put("c", "中");
        // A space becomes +, & becomes %26 and 中 becomes its three UTF-8 bytes; every pair, the
        // last included, ends with &.
        assertArrayEquals("a+b=1%262&c=%E4%B8%AD&".getBytes(), request.getBody());
    }

    @Test
    public void cancelStopsErrorDelivery() {
        List<VolleyError> errors = new ArrayList<>();
        TestRequest request = new TestRequest(Request.Priority.NORMAL, errors::add);
        request.deliverError(new VolleyError("a"));
        // Only the error delivered before cancel reaches the list; the one after it is dropped.
        request.cancel();
        request.deliverError(new VolleyError("b"));
        assertEquals(1, errors.size());
        assertEquals("a", errors.get(0).getMessage());
    }
}
