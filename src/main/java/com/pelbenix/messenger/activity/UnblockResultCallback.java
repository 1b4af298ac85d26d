package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.ActionCallback;
import unnamed.RequestResult;

/**
 * Result of the unblock request. Start and error do nothing, so the row stays when the request
 * fails.
 */
final class UnblockResultCallback implements ActionCallback {
                    final UnblockConfirmCallback outer;

                    UnblockResultCallback(UnblockConfirmCallback outer) {
                      this.outer = outer;
                    }

                    @Override
                    public final void onStart(RequestResult request) {
                    }

                    @Override
                    public final void onError(RequestResult request, Throwable e) {
                    }

                    @Override
                    public final void onDeleteSuccess() {
                      BlackListFragment fragment = outer.outer.outer;
                      // Removes by the index captured at long-click time, so the list must not
                      // change in between. When it empties, the placeholder shows and the list
                      // is hidden.
                      fragment.blockedUsers.remove(outer.position);
                      if (fragment.blockedUsers.size() == 0) {
                        fragment.emptyLayout.setVisibility(View.VISIBLE);
                        fragment.listView.setVisibility(View.GONE);
                      } else {
                        fragment.adapter.notifyDataSetChanged();
                      }

                    }
                  }
