package com.jaldevia.swan.view;

/**
 * Confirm prompt whose answers go to an {@link OnConfirmListener}; the prompt itself is the
 * {@link PromptDialog}, which the DialogUtils confirm helpers show.
 */
public class ConfirmDialog2 {

    /** Told whether the user confirmed or cancelled. */
    public interface OnConfirmListener extends PromptDialog.PromptListener {
    }
}
