/*
 * Holds package-visible view fields plus the QuoteDicUpdater given at construction.
 */
package qualemex.viewActivity;

final class ViewState {
    byte typeCode;
    byte levelCode;
    byte stateCode;
    String title;
    String label;
    String hint;
    int count;
    
    private QuoteDicUpdater controller;

    ViewState(QuoteDicUpdater controller) {
        // Delegates to the private constructor, so every code, text and count field starts at zero
        // or null.
        this(controller, (byte)0);
    }
    
    // The byte argument is not used.
    private ViewState(QuoteDicUpdater controller, byte levelCode) {
        this.controller = controller;
    }
}
