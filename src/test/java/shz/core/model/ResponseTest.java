/*
 * Tests the Response wrapper: success and failure codes, formatted failure messages, payload
 * mapping, and the internal-error response built when the source response is null.
 */
package shz.core.model;

import org.junit.jupiter.api.Test;

import shz.core.msg.ServerFailure;
import shz.core.msg.ServerFailureMsg;
import shz.core.msg.Success;

import static org.junit.jupiter.api.Assertions.*;

class ResponseTest {

    @Test
    void okFailAndConversions() {
        Response<String> ok = Response.ok("p");
        assertTrue(ok.isOk());
        assertEquals("p", ok.getPayload());
        assertEquals(Success.OK.code(), ok.getCode());
        assertFalse(Response.of(false).isOk());
        // Maps the payload of a successful response, 5 doubled to 10.
        assertEquals(10, Response.of(Response.ok(5), (Integer i) -> i * 2).getPayload());
        Response<Object> failed = Response.fail(ServerFailureMsg.fail("x %s", 1));
        assertFalse(failed.isOk());
        assertEquals("x 1", failed.getMsg());
        // A null source response gives INTERNAL_ERROR's code and message with no payload.
        Response<String> missing = Response.of((Response<?>) null, "p");
        assertEquals(ServerFailure.INTERNAL_ERROR.code(), missing.getCode());
        assertEquals(ServerFailure.INTERNAL_ERROR.msg(), missing.getMsg());
        assertNull(missing.getPayload());
    }
}
