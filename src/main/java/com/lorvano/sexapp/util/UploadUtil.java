/*
 * Sends text fields and files as one multipart/form-data POST through HttpURLConnection.
 * uploadFile and updateInfo build a file list, and startUpload checks it on a new thread before
 * toUploadFile writes the body, reads the response, and reports through the listener. The
 * singleton's single listener field is shared by every upload, so overlapping uploads report to
 * whichever listener was set last.
 */
package com.lorvano.sexapp.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data POST（文本字段 + 文件），在后台线程执行，
 * 结果通过 OnUploadProcessListener 回调（回调在后台线程）。
 */
public class UploadUtil {

	private static final int UPLOAD_SUCCESS_CODE = 1;
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * @param filePaths
	 *            一个或多个文件路径，以 ";" 分隔，每个文件作为一个 fileKey 字段
	 */
	public void uploadFile(String filePaths, String fileKey, String requestURL,
			Map<String, String> params) {
		List<File> files = new ArrayList<File>();
		if (filePaths != null) {
			for (String path : filePaths.split(";")) {
				if (path.trim().length() > 0) {
					files.add(new File(path.trim()));
				}
			}
		}
		if (files.isEmpty()) {
			// This case reports on the caller's thread, not on the upload thread.
			sendResult(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		startUpload(files, fileKey, requestURL, params);
	}

	/**
	 * @param file
	 *            为 null 时只提交文本字段
	 */
	public void updateInfo(File file, String fileKey, String requestURL,
			Map<String, String> params) {
		List<File> files = new ArrayList<File>();
		if (file != null) {
			files.add(file);
		}
		// An empty list passes the check in startUpload, so the request carries only the text
		// fields.
		startUpload(files, fileKey, requestURL, params);
	}

	private void startUpload(final List<File> files, final String fileKey,
			final String requestURL, final Map<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				for (File f : files) {
					// Any missing or unreadable file cancels the whole upload before a connection
					// is opened.
					if (!f.isFile() || !f.canRead()) {
						sendResult(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
						return;
					}
				}
				toUploadFile(files, fileKey, requestURL, params);
			}
		}.start();
	}

	private void toUploadFile(List<File> files, String fileKey, String requestURL,
			Map<String, String> params) {
		// A random UUID as the boundary keeps it unlikely to appear inside the field values or
		// file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			long total = 0;
			for (File f : files) {
				total += f.length();
			}
			if (onUploadProcessListener != null) {
				// The total counts file bytes only, not the text fields or part headers.
				onUploadProcessListener.initUpload((int) total);
			}

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(e.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					// Each text part is boundary line, header lines, blank line, value, then CRLF;
					// a null value is sent as empty.
					sb.append(e.getValue() == null ? "" : e.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			int sent = 0;
			byte[] buffer = new byte[4096];
			for (File f : files) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
						.append("\"; filename=\"").append(f.getName()).append("\"")
						.append(LINE_END);
				sb.append("Content-Type: application/octet-stream").append(LINE_END);
				sb.append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(f);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						sent += len;
						if (onUploadProcessListener != null) {
							// The count is cumulative over all files: for files of 3000 and 5000
							// bytes with this 4096-byte buffer, the calls report 3000, 7096 and
							// 8000.
							onUploadProcessListener.onUploadProcess(sent);
						}
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing delimiter is the boundary with "--" on both sides, which ends the
			// multipart body.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// Only 200 counts as success; any other status, including other 2xx codes, is reported
			// as a server error without reading the body.
			if (code == HttpURLConnection.HTTP_OK) {
				sendResult(UPLOAD_SUCCESS_CODE, readAll(conn.getInputStream()));
			} else {
				sendResult(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendResult(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including failures, so the connection is always
				// released.
				conn.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return bos.toString("UTF-8");
	}

	private void sendResult(int responseCode, String message) {
		if (onUploadProcessListener != null) {
			onUploadProcessListener.onUploadDone(responseCode, message);
		}
	}

	public interface OnUploadProcessListener {
		/** 上传结束：1 成功（message 为服务器返回内容），2 文件读取出错，3 服务器出错 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 待上传的总字节数 */
		void initUpload(int fileSize);
	}
}
