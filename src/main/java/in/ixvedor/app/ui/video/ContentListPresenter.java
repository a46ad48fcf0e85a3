/*
 * Pages through content ids that the repository holds, fetches details only for ids this presenter
 * has not handed out yet, and pushes them to the view. pullDown and pullUp follow the same path:
 * check view, repository and network, take up to getPageCount unseen ids through getContentIds,
 * join them with commas, request the items and deliver the callbacks on the Android main thread.
 * Both directions share consumedIds, so an id one of them selected is never selected again by
 * either. fetchContentIds stores a fresh id list and starts a pullDown itself only when an earlier
 * pull found nothing and nothing has been consumed yet.
 */
package in.ixvedor.app.ui.video;

import common.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import in.ixvedor.app.data.network.entity.ContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ContentListPresenter implements ContentPresenter {
	private ContentListView view;
	private ContentRepository repository;
	/**
	 * Ids already selected for a request; it only grows here and is never cleared, and contains()
	 * scans the whole list for each candidate id.
	 */
	private List<String> consumedIds = new ArrayList<>();
	/**
	 * Written by getContentIds: true when the last selection found no unseen id. fetchContentIds
	 * reads it to decide whether to retry a pull.
	 */
	private boolean noMoreContent = false;


	public ContentListPresenter(ContentListView view, ContentRepository repository) {
		this.repository = repository;
		this.view = view;
	}

	@Override
	public void pullDown() {
		if(view == null || repository == null) {
			return;
		}

		if(!view.isNetWorkEnable()) {
			view.showNetWorkUnable();
			return;
		}

		Logger.info("subscribePullDownContentItems");

		// The view decides the page size; getContentIds marks the chosen ids as consumed before
		// the request below is even made, so a failed request does not put them back.
		int count = view.getPageCount();
		List<String> ids = getContentIds(count);
		if (ids.size() == 0) {
			// With no unseen ids left, the view still receives an empty result, delayed by one
			// second, and no request is made.
			Observable.just("").delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {
						@Override
						public void accept(String s) throws Exception {
							if (view != null) {
								view.putPullDownContentItems(null, 0);
							}
						}
					});
			return;
		}

		// Joins the ids into one comma-separated argument, e.g. ["7", "12", "30"] becomes
		// "7,12,30".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(ids.get(i));
		}

		// Results are observed on the main thread, so the view callbacks below run there.
		repository.requestContentsList(sb.toString()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ContentItem>>() {

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(List<ContentItem> list) {
				Logger.debug("requestContentsList onNext:" + list.size());
				if (view != null) {
					view.putPullDownContentItems(list, list.size());
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.debug("requestContentsList onError:" + e.getMessage());
				e.printStackTrace();
				if (view != null) {
					// By the Rx contract onComplete does not follow onError, so showLoadResult is
					// reached only after a successful request.
					view.showLoadError();
				}
			}

			@Override
			public void onComplete() {
				Logger.debug("PullDown");
				if (view != null) {
					view.showLoadResult();
				}
			}
		});
	}

	// 获取未显示过的contentIds，最多need个
	private List<String> getContentIds(int need) {
		// Builds the list in repository order and adds it to consumedIds only after the loop.
		if (view == null || repository == null) {
			return new ArrayList<String>();
		}

		List<String> list = new ArrayList<>();

		List<String> contentIds = repository.getAllContentIds();
		Logger.debug("getContentIds， contentIds:" + contentIds.size() + ", consumeIds:" + consumedIds.size() + ", need:" + need);
		// The size check runs after each candidate, e.g. need 3, ids [a,b,c,d,e], consumed [b]
		// gives [a,c,d] and stops. With need 0 or less the loop ends on the first id, returning it
		// alone if it is unseen and an empty list otherwise.
		for (String id : contentIds) {
			if (!consumedIds.contains(id)) {
				list.add(id);
				Logger.debug("getContentIds， add:" + id);
			}

			if (list.size() >= need) {
				break;
			}
		}
		// An empty selection flags noMoreContent; any non-empty one clears it again.
		if (list.size() > 0) {
			consumedIds.addAll(list);
			noMoreContent = false;
		} else {
			noMoreContent = true;
		}

		return list;
	}


	@Override
	public void fetchContentIds() {
		if (view == null || repository == null) {
			return;
		}

		if(!view.isNetWorkEnable()) {
			view.showNetWorkUnable();
			return;
		}

		// Receives the full id list as integers and hands it to the repository for later
		// getContentIds calls.
		repository.requestContentIds().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Integer>>() {

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(List<Integer> result) {
				Logger.debug("requestContentIds onNext:" + result);
				if (repository != null) {
					repository.saveContentIds(result);
				}

				// Retries only when ids arrived, nothing was consumed yet and a previous pull came
				// up empty; noMoreContent starts false, so no pull is started before the view has
				// asked for one.
				if (result.size() > 0 && consumedIds.size() == 0 && noMoreContent) {
					pullDown();
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.debug("requestContentIds onError:" + e.getMessage());
				// Failures are only logged; the view is not told.
				e.printStackTrace();
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Same flow as pullDown but results go to putPullUpContentItems; consumedIds is shared, so it
	 * continues after whatever pullDown already took.
	 */
	@Override
	public void pullUp() {
		if(view == null || repository == null) {
			return;
		}

		if(!view.isNetWorkEnable()) {
			view.showNetWorkUnable();
			return;
		}

		Logger.info("subscribePullUpContentItems");

		int count = view.getPageCount();
		List<String> ids = getContentIds(count);
		if (ids.size() == 0) {
			// As in pullDown, an empty selection still answers the view with null and 0 after one
			// second without a request.
			Observable.just("").delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {
						@Override
						public void accept(String s) throws Exception {
							if (view != null) {
								view.putPullUpContentItems(null, 0);
							}
						}
					});
			return;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(ids.get(i));
		}

		repository.requestContentsList(sb.toString()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ContentItem>>() {

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(List<ContentItem> list) {
				Logger.debug("requestContentsList onNext:" + list.size());
				if (view != null) {
					view.putPullUpContentItems(list, list.size());
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.debug("requestContentsList onError:" + e.getMessage());
				e.printStackTrace();
				if (view != null) {
					view.showLoadError();
				}
			}

			@Override
			public void onComplete() {
				Logger.debug("PullUp");
				if (view != null) {
					view.showLoadResult();
				}
			}
		});
	}

	/**
	 * Does nothing, so requests still running keep calling back into the view.
	 */
	@Override
	public void release() {

	}

}
