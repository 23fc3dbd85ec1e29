/* Stand-in for the analytics SDK's control types (analytics is not rebuilt). */
package com.taobao.statistic;

public enum CT {
    Button
}
