/*
 * Named page-transition styles for the banner view; no behavior is defined here.
 */
package com.norrotra.aijiatianluo.widget.view.bannerview.transformers;

public enum Transformer {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom
}
