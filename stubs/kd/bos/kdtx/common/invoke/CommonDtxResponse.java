// Stand-in for the host platform's common distributed-transaction response.
package kd.bos.kdtx.common.invoke;

public class CommonDtxResponse extends DtxResponse {
}
