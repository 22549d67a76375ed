// Stand-in for the IronSource mediation SDK (an ad service no registry here serves): a load error.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String errorMessage;

    /**
     * Takes no error code, unlike the SDK's IronSourceError.
     */
    public IronSourceError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
