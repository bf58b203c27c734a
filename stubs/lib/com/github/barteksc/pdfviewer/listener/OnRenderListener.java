// Stand-in for AndroidPdfViewer 2.8 (com.github.barteksc.pdfviewer, not served): only what the app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    /** Called once the document is shown: its page count and the first page's size in px. */
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
