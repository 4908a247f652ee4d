// Stand-in for SmartRefreshLayout's RefreshHeader (pull-to-refresh library): the type of a refresh header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
