/*
 * Runs DataRequests on a fixed set of worker threads that all read from one LIFO queue, and also
 * offers a blocking path for callers that wait on their own thread. addTask wraps the request,
 * queues it, and claims the first free slot in mProcessState to start a dispatcher. Dispatchers
 * record their current wrapper in currentWrappers, read the cache, fetch through network, parse
 * with parseResponse2Data, and report back through the notifier methods, which post to the shared
 * Handler. Subclasses can change the dispatcher type, the thread priority and the body decoding.
 */
package com.sohu.lib.net.request.pool;

import android.content.Context;
import android.os.Build;

import com.sohu.lib.common.task.manager.LIFOBlockingQueue;
import com.sohu.lib.net.cache.CacheReturnData;
import com.sohu.lib.net.cache.DataCache;
import com.sohu.lib.net.error.ParseError;
import com.sohu.lib.net.error.VolleyError;
import com.sohu.lib.net.parse.ResultParser;
import com.sohu.lib.net.request.BasicNetwork;
import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.HttpClientFactory;
import com.sohu.lib.net.request.HttpClientStack;
import com.sohu.lib.net.request.HttpStack;
import com.sohu.lib.net.request.HurlStack;
import com.sohu.lib.net.request.ImageRequest;
import com.sohu.lib.net.request.Network;
import com.sohu.lib.net.request.NetworkResponse;
import com.sohu.lib.net.request.RequestWrapper;
import com.sohu.lib.net.request.listener.DataResponseListener;
import com.sohu.lib.net.util.ErrorType;
import com.sohu.lib.net.util.HttpLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class DataRequestPool extends BaseRequestPool {

	public DataRequestPool(Context context) {
		this(context, 4);
	}

	public DataRequestPool(Context context, int threadCount) {
		super(context);

		this.threadCount = threadCount;

		HttpStack stack;
		// Gingerbread and later use HurlStack, while older releases use HttpClientStack from
		// HttpClientFactory; both sit under one BasicNetwork.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			stack = new HurlStack();
		else {
			stack = new HttpClientStack(HttpClientFactory.getHttpClient(context));
		}
		network = new BasicNetwork(stack);
		// http thread
		currentWrappers = new RequestWrapper[threadCount];
		mHttpThread = new NetworkDispatcher[threadCount];
		// All slots start false, meaning idle; addTask sets a slot true when it claims it, and
		// resetProcessState sets it false when its dispatcher times out.
		mProcessState = new AtomicBoolean[threadCount];
		for (int i = 0; i < threadCount; i++) {
			mProcessState[i] = new AtomicBoolean(false);
		}
		// http queue
		mHttpPrepareQueue = new LIFOBlockingQueue(MAX_PREPARE_NUM);
	}

	/**
	 * following 2 attribute is generic data share between image request and
	 * data request
	 */
	protected Network network;
	final RequestWrapper currentWrappers[];

	private final int threadCount;

	/**
	 * Decodes the whole body as UTF-8 for the sync path; any failure, including null data, becomes
	 * a ParseError.
	 */
	private static String bodyToString(NetworkResponse response) throws ParseError {
		String bodyStr = "";
		try {
			bodyStr = new String(response.data, "UTF-8");
		} catch (Exception e) {
			throw new ParseError();
		}
		return bodyStr;
	}

	protected static final int MAX_PREPARE_NUM = 40;

	protected final NetworkDispatcher[] mHttpThread;

	protected LIFOBlockingQueue mHttpPrepareQueue;

	/**
	 * Queues the request and starts a dispatcher thread in the first free slot.
	 * A dispatcher frees its slot through resetProcessState when it finishes.
	 * 
	 * @param request
	 *          The request waiting to process
	 * @param responseListener
	 *          response listener
	 */
	public void addTask(DataRequest request, final DataResponseListener responseListener, ResultParser parser,
			DataCache cache, boolean onlyCache) {
		RequestWrapper wrapper = new RequestWrapper(request, responseListener, parser, cache, onlyCache);
		// A rejected offer drops the request with no listener callback.
		if (!mHttpPrepareQueue.offer(wrapper)) {
			return;
		}
		// If every slot is already true, no thread starts and the wrapper waits for a running
		// dispatcher. For example, with 4 slots where 0 and 1 are busy, slot 2 is claimed and gets
		// a new dispatcher.
		for (int index = 0; index < threadCount; index++) {
			if (mProcessState[index].compareAndSet(false, true)) {
				mHttpThread[index] = newDispitcher(index);
				setPriorityForThread(mHttpThread[index]);
				mHttpThread[index].start();
				break;
			}
		}

	}

	protected String getDefaultCacheDir() {
		return "data_cache";
	}
	
	/**
	 * Null data gives an empty string, and a decoding failure is logged and also gives an empty
	 * string instead of failing.
	 */
	protected String getResponseBody(DataRequest request, final NetworkResponse response) {
		String bodyStr = "";
		try {
			if (response.data != null) {
				bodyStr = new String(response.data, "UTF-8");
			}
		} catch (Exception e) {
			HttpLog.error(e);
		}
		HttpLog.debug(request, "net response string is : " + bodyStr);
		return bodyStr;
	}

	/**
	 * Builds a probe wrapper holding only the request, then checks the waiting queue and the
	 * dispatcher slots; matching depends on RequestWrapper.equals.
	 */
	public boolean isRequestInProcessing(ImageRequest request) {
		RequestWrapper wrapper = new RequestWrapper(request, null, null, null, false);

		return mHttpPrepareQueue.contains(wrapper) || isRequestInProcessing(wrapper);
	}

	protected boolean isRequestInProcessing(RequestWrapper wrapper) {
		if (wrapper == null)
			return false;

		for (int i = 0; i < currentWrappers.length; i++) {
			RequestWrapper currWrapper = currentWrappers[i];
			if (currWrapper == null)
				continue;
			if (currWrapper.equals(wrapper)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @param i
	 *          the index of the dispatcher slot
	 * @return the dispatcher to deal with the request
	 */
	protected NetworkDispatcher newDispitcher(int i) {
		return new DataDispatcher(this, i);
	}

	/**
	 * Posting through runOnUiThread moves listener callbacks off the dispatcher thread onto the
	 * Handler's thread.
	 */
	protected void onErrorInUI(RequestWrapper wrapper, ErrorType errorType) {
		runOnUiThread(new ErrorNotifier(this, wrapper, errorType));
	}

	protected void onRecvCanceled(DataResponseListener canceledL) {
		runOnUiThread(new CancelNotifier(this, canceledL));
	}

	protected final void onSuccessInUI(RequestWrapper wrapper, Object data, boolean isFromCache) {
		runOnUiThread(new SuccessNotifier(this, wrapper, data, isFromCache));
	}

	/**
	 * Any exception from decoding or from the parser is logged and rethrown as ParseError; a null
	 * result is returned as is, and the dispatchers treat it as failure.
	 */
	protected Object parseResponse2Data(
			final DataRequest request,
			final ResultParser parser,
			final NetworkResponse response) throws ParseError {
		Object parsedData = null;
		try {
			final String resultString = getResponseBody(request, response);
			parsedData = parser.parse(response, resultString);
		} catch (Exception e) {
			HttpLog.debug(request, "exception occured when parsing data");
			HttpLog.error(e);
			throw new ParseError();
		}
		return parsedData;
	}

	protected void setPriorityForThread(Thread thread) {
		// Priority 4 is just below Thread.NORM_PRIORITY (5), so request threads yield to
		// normal-priority work.
		thread.setPriority(4);
	}

	/**
	 * Runs the request on the calling thread, reading the cache first.
	 * 
	 * @param request
	 * @return result String of the data or null
	 */
	public String startSyncRequest(DataRequest request, DataCache cache) {
		try {
			HttpLog.debug(request, "startSyncRequest : ");
			HttpLog.debug(request, "sync Request starts!!!--->" + request.getUrlWithQueryString());

			if (isRequestCanceled(request)) {
				return null;
			}

			HttpLog.debug("sync get from cache begin");
			if (cache != null) {
				CacheReturnData retData = cache.loadLocalData(request);
				// Only an original NetworkResponse counts as a hit here, because the result is a
				// raw string; parsed cache entries fall through to the network.
				if (retData != null && retData.isSuccess() && retData.getData() != null && retData.isOriginalData()
						&& retData.getData() instanceof NetworkResponse) {
					Object data = retData.getData();

					String resultString = bodyToString((NetworkResponse) data);

					HttpLog.debug("sync get from cache success");
					return resultString;
				}

			}
			HttpLog.debug("sync get from cache fail");
			// Cancellation is checked before and after the blocking network call, so a request
			// canceled during the fetch returns null and is not cached.
			if (isRequestCanceled(request)) {
				return null;
			}
			// get from net
			HttpLog.debug("sync get from net");

			NetworkResponse response = network.performRequest(request, context);
			if (isRequestCanceled(request)) {
				return null;
			}

			HttpLog.debug("sync get from net success");

			String resultString = bodyToString(response);
			if (cache != null) {
				// The response is cached only after its body has decoded.
				cache.saveData(request, response);
			}
			return resultString;
		} catch (VolleyError e) {
			if (isRequestCanceled(request)) {
				return null;
			}
			HttpLog.debug("Request Failed!!!, could not open response entity!!!");
			HttpLog.error(e);
		}
		return null;
	}

}
