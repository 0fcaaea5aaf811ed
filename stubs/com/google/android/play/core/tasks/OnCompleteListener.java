// Stand-in for Play Core's in-app review (the store is not rebuilt): the request and the flow
// complete at once, unless a test sets ReviewManager.nextRequestError.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
