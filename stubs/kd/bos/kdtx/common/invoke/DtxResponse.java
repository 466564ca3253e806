// Stand-in for the host platform's distributed-transaction response: a map of named values.
package kd.bos.kdtx.common.invoke;

import java.util.HashMap;

public class DtxResponse extends HashMap<String, Object> {
}
