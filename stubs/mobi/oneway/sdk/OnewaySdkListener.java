// Stand-in for the Oneway SDK, not Oneway's code.
package mobi.oneway.sdk;

public interface OnewaySdkListener {
    void onAdStart(String placementId);
    void onAdReady(String placementId);
    void onSdkError(OnewaySdkError error, String message);
    void onAdFinish(String placementId, OnewayVideoFinishType result);
}
