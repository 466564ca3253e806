// Stand-in for the host platform's eventual-consistency step: the host calls execute.
package kd.bos.kdtx.sdk.api;

import kd.bos.kdtx.common.invoke.DtxResponse;

public abstract class EventualConsistencyService {

    public abstract DtxResponse execute(Object param, Object lastReturn);
}
