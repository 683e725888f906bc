/*
 * Callbacks for an add/remove counter that report the new count on success, or the count and which
 * bound blocked the change on failure.
 */
package com.obnofen.view;

public interface IOnAddDelListener {
    void onAddSuccess(int currentNum);
    void onDelSuccess(int currentNum);
    void onAddFailed(int currentNum, FailType failType);
    void onDelFaild(int currentNum, FailType failType);

    enum FailType {
        COUNT_MAX, COUNT_MIN;
    }
}
