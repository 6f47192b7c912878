// Stand-in for the Oneway SDK, not Oneway's code.
package mobi.oneway.sdk;

public enum OnewayVideoFinishType {
    ERROR,
    SKIPPED,
    COMPLETED
}
