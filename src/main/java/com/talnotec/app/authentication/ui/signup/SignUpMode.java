package com.talnotec.app.authentication.ui.signup;

public enum SignUpMode {
    /** The invitation code is a page of the sign-up pager. */
    STANDARD,
    /** The invitation code is asked before the pager's own pages and removed once valid. */
    BEFORE_PAGER
}
