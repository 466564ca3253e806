// Stand-in for the host platform's request context: one per thread, holding the user and a trace id.
package kd.bos.context;

import java.util.UUID;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    private final String traceId = UUID.randomUUID().toString().replace("-", "");
    private long userId;

    public static RequestContext get() {
        return CURRENT.get();
    }

    public long getCurrUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = Long.parseLong(userId);
    }

    public String getTraceId() {
        return traceId;
    }
}
