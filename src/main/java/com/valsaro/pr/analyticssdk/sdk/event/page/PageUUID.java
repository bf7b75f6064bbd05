/*
 * A lazily created singleton holding the page-tracking state shared by the page builders. Maps
 * keyed by page name or id hold fetch, page, transaction and view UUIDs and page types. A map
 * keyed by view UUID holds start times, an ordered list holds page ids, and plain fields hold the
 * current view UUID, current page id and login transaction id. Most accessors lock the one
 * collection they touch, so each call is atomic, but the multi-call sequences the builders run are
 * not. A view start stores setViewUUID then setTimeTracker, and a stop reads getViewUUID(pageId)
 * then getTime, which removes the start time.
 */
package com.valsaro.pr.analyticssdk.sdk.event.page;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.UUID;

public class PageUUID {

	//region VARIABLES
	private static volatile PageUUID pageUUID;
	private UUID newViewUUID = null;
	private String pageId = null;
	private final ArrayMap<String, String> pageTypes = new ArrayMap<>();
	/**
	 * setPageIdFromExist keeps at most one copy of each id and moves a re-added id to the end.
	 */
	private final ArrayList<String> pageIds = new ArrayList<>();
	private final ArrayMap<String, UUID> fetchUUIDs = new ArrayMap<>();
	/**
	 * Start times are in milliseconds and keyed by view UUID. Each entry is removed when getTime
	 * reads it.
	 */
	private final ArrayMap<UUID, Long> timeTrackers = new ArrayMap<>();
	private final ArrayMap<String, UUID> viewUUIDs = new ArrayMap<>();
	private final ArrayMap<String, UUID> transactionIds = new ArrayMap<>();
	private final ArrayMap<String, UUID> pageUUIDs = new ArrayMap<>();
	private String loginTransactionUUID ;
	//endregion

	private PageUUID() {}

	//Thread safety code to assure a singleton instance
	public static PageUUID getInstance() {
		// The unlocked check skips locking once the instance exists. The check inside the lock
		// stops two threads that both saw null from each creating an instance.
		if (pageUUID == null) {
			synchronized (PageUUID.class) {
				if (pageUUID == null) {
					pageUUID = new PageUUID();
				}
			}
		}
		return pageUUID;
	}


	/*VARIABLES AND THEIR METHODS LISTED BELOW.
	* 1) TRANSACTION ID
	* 2) PAGE TYPE
	* 3) FETCH UUID
	* 4) PAGE UUID
	* 5) TIME
	* 6) VIEW UUID
	* 7) PAGE ID
	* */

	public void clearFetchUUID(String pageName) {
		synchronized (fetchUUIDs) {
			if(fetchUUIDs.containsKey(pageName))
				fetchUUIDs.remove(pageName);
		}
	}

	public void clearPageUUID(String pageName) {
		synchronized (pageUUIDs) {
			if(pageUUIDs.containsKey(pageName))
				pageUUIDs.remove(pageName);
		}
	}

	public void clearTransactionIds() {
		if(transactionIds != null)
			transactionIds.clear();
	}

	public UUID getFetchUUID(String pageName) {
		synchronized (fetchUUIDs) {
			return fetchUUIDs.get(pageName) != null ? fetchUUIDs.get(pageName) : null;
		}
	}

	public String getLoginTransactionUUID() {
		return loginTransactionUUID;
	}

	public String getPageId() {
		return pageId;
	}

	public String getPageId(String pageId) {
		synchronized (pageIds) {
			// Returns the argument itself when it is in the list and null otherwise, so it works
			// as a membership test.
			return pageIds.contains(pageId) ? pageId : null;
		}
	}

	public String getPageType(String pageName) {
		synchronized (pageTypes) {
			return pageTypes.get(pageName) != null ? pageTypes.get(pageName) : null;
		}
	}

	public UUID getPageUUID(String pageId) {
		synchronized (pageUUIDs) {
			return pageUUIDs.get(pageId) != null ? pageUUIDs.get(pageId) : null;
		}
	}

	public Long getTime(UUID pageUUID) {
		synchronized (timeTrackers) {
			// The read and the removal happen under one lock, so two concurrent callers cannot
			// both get the same start time; the second one gets null.
			Long viewStartTime = timeTrackers.get(pageUUID);
			if (viewStartTime != null) {
				timeTrackers.remove(pageUUID);
			}
			return viewStartTime;
		}
	}

	public UUID getTransactionId(String pageName) {
		synchronized (transactionIds) {
			return transactionIds.get(pageName) != null ? transactionIds.get(pageName) : null;
		}
	}

	public UUID getViewUUID() {
		return newViewUUID;
	}

	public UUID getViewUUID(String pageId) {
		synchronized (viewUUIDs) {
			return viewUUIDs.get(pageId) != null ? viewUUIDs.get(pageId) : null;
		}
	}

	public void newViewUUID() {
		// Only replaces the current view UUID. No map holds it until a caller passes it to
		// setViewUUID.
		newViewUUID = UUID.randomUUID();
	}

	public void setFetchUUID(String pageName, UUID fetchUUID) {
		synchronized (fetchUUIDs) {
			if(fetchUUIDs.containsKey(pageName))
				fetchUUIDs.remove(pageName);
			fetchUUIDs.put(pageName, fetchUUID);
		}
	}

	public void setLoginTransactionUUID(String loginTransactionUUID) {
		this.loginTransactionUUID = loginTransactionUUID;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setPageIdFromExist(String pageId) {
		if (pageIds.contains(pageId))
			pageIds.remove(pageId);

		pageIds.add(pageId);
	}

	public void setPageType(String pageName, String pageType) {
		synchronized (pageTypes) {
			if(pageTypes.containsKey(pageName))
				pageTypes.remove(pageName);
			pageTypes.put(pageName, pageType);
		}
	}

	public void setPageUUID(String pageId, UUID pageUUID) {
		synchronized (pageUUIDs) {
			// The first value stored for a page wins, and later calls are ignored until
			// clearPageUUID removes it. PageViewAdobeModel clears the entry first so that its
			// transactionId takes effect.
			if (pageUUIDs.get(pageId) != null) {
				return;
			}
			pageUUIDs.put(pageId, pageUUID);
		}
	}

	public void setTimeTracker(UUID pageUUID) {
		synchronized (timeTrackers) {
			// Overwrites any start time already stored for the same view UUID.
			timeTrackers.put(pageUUID, System.currentTimeMillis());
		}
	}

	public void setTransactionId(String pageName, UUID transactionId) {
		synchronized (transactionIds) {
			if(transactionIds.containsKey(pageName))
				transactionIds.remove(pageName);
			transactionIds.put(pageName, transactionId);
		}
	}

	/**
	 * The argument order is UUID, then page id. Each page keeps only its latest view, so a stop
	 * for that page finds the most recent start.
	 */
	public void setViewUUID(UUID pageUUID, String pageId) {
		synchronized (viewUUIDs) {
			if(viewUUIDs.containsKey(pageId))
				viewUUIDs.remove(pageId);
			viewUUIDs.put(pageId, pageUUID);
		}
	}

}
