/*
 * Holds the fragment tag, the names of the Unity callbacks sent when the web view appears and
 * disappears, and whether links that are not http are forwarded to Unity. It is Serializable so
 * that the dialog fragment can put it in its saved state and read it back when the system
 * recreates the fragment.
 */
package com.renratia.xwalk;

import java.io.Serializable;

public class UnityWebViewTags implements Serializable {

	private static final long serialVersionUID = 8347593487581L;

	private String fragmentTag;
	private String callbackDidAppear;
	private String callbackDidDisappear;
	private Boolean forwardNonHttpLinks;
	
	@Deprecated
	public UnityWebViewTags(String fragmentTag, String callbackDidAppear, String callbackDidDisappear) {
		// Older callers get false, so every link loads inside the view as usual.
		this(fragmentTag,callbackDidAppear,callbackDidDisappear,false);
	}
	
	public UnityWebViewTags(String fragmentTag, String callbackDidAppear, String callbackDidDisappear, Boolean forwardNonHttpLinks) {
		this.fragmentTag = fragmentTag;
		this.callbackDidAppear = callbackDidAppear;
		this.callbackDidDisappear = callbackDidDisappear;
		this.forwardNonHttpLinks = forwardNonHttpLinks;
	}

	public String getCallbackDidAppear() {
		return callbackDidAppear;
	}

	public String getCallbackDidDisappear() {
		return callbackDidDisappear;
	} 
	
	public String getFragmentTag() {
		return fragmentTag;
	}	
	
	/**
	 * The fragment's shouldOverrideUrlLoading tests this value before deciding whether to forward
	 * a link.
	 */
	public Boolean shouldForwardNonHttpLinks() {
		return forwardNonHttpLinks;
	}

	@Override
	public String toString() {
		return "UnityWebViewTags [fragmentTag=" + fragmentTag + ", callbackDidAppear=" + callbackDidAppear + ", callbackDidDisappear=" + callbackDidDisappear
				+ ", forwardNonHttpLinks=" + forwardNonHttpLinks + "]";
	}
}
