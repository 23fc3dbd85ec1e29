package com.zalriria.android.focus3;

/** Base of the focus rules that the screens write as anonymous classes. */
public abstract class RequestFocusRuleA implements FocusAssist.RequestFocusRule {
}
