/*
 * The maths drill's answer sheet: the same sheet over the same question list.
 */
package com.belnovo.bjdnmba.brushing.fragment;

public class MathScantronItemFragment extends ScantronItemFragment {
}
