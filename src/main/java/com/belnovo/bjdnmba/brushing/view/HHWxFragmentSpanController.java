package com.belnovo.bjdnmba.brushing.view;

/**
 * The blanks of a cloze question inside the mixed paper (HHWxFragment): the same as SpanController.
 */
public class HHWxFragmentSpanController extends SpanController {
}
