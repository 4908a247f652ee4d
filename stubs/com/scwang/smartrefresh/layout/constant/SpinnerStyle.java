// Stand-in for SmartRefreshLayout's SpinnerStyle (pull-to-refresh library): how the header follows the pull.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header slides down with the content. */
    Translate,
    /** The header stays at the top and grows into the pulled-open space. */
    Scale
}
