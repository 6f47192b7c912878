// Stand-in for the Oneway SDK, not Oneway's code.
package mobi.oneway.sdk;

public enum OnewaySdkError {
    CAMPAIGN_NO_FILL,
    SHOW_ERROR
}
