/*
 * Builds a centred two-button dialog entirely in code, and also holds static helpers for
 * drawables, nine-patch assets, form POSTs and MD5 hex digests. The setters only store values.
 * create() builds a fresh view tree on each call, applies the stored title, message, colour and
 * button texts, and gives each visible button a click listener object that holds this builder and
 * the dialog. Those listener objects read positiveListener and negativeListener from the builder
 * when a button is tapped, so a listener replaced after create() is still used. Texts and colour,
 * by contrast, must be set before create(). dpToPx converts every dp size used in the layout.
 */
package com.melvotia.plugin.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;

public class DialogBuilder {
	private String title, message, positiveText, positiveColor, negativeText;
	/**
	 * Passed in create() to both setCancelable and setCanceledOnTouchOutside, so one flag governs
	 * back-key and outside-touch dismissal.
	 */
	private boolean cancelable = true;
	private LinearLayout outerLayout, cardLayout, messageLayout;
	private Button negativeButton, positiveButton;
	private TextView titleView, messageView;
	private Context context;
	/**
	 * Package-private so the click listener classes can read them at tap time; null means the
	 * button only cancels the dialog.
	 */
	DialogInterface.OnClickListener positiveListener, negativeListener;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public final DialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public final DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public final DialogBuilder setPositiveButton(String positiveText,
			DialogInterface.OnClickListener positiveListener) {
		this.positiveText = positiveText;
		this.positiveListener = positiveListener;
		return this;
	}

	/**
	 * Must be a string Color.parseColor accepts, such as #RRGGBB or #AARRGGBB; an unparseable
	 * value makes create() throw, while null or empty falls back to the default blue.
	 */
	public final DialogBuilder setPositiveColor(String positiveColor) {
		this.positiveColor = positiveColor;
		return this;
	}

	public final DialogBuilder setNegativeButton(String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		this.negativeText = negativeText;
		this.negativeListener = negativeListener;
		return this;
	}
	
	/**
	 * Each call makes a new dialog and new views, and reassigns titleView and the other view
	 * fields to the latest build. Nesting is root, grey outer frame, white card, then title,
	 * message and button rows.
	 */
	public final TransparentDialog create() {
		final TransparentDialog dialog = new TransparentDialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);

		// 根容器，居中内容
		LinearLayout layout = new LinearLayout(context);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layout.setLayoutParams(layoutParams); // android:layout_width="match_parent"
		layout.setOrientation(LinearLayout.VERTICAL);
		// android:orientation="vertical"
		layout.setGravity(Gravity.CENTER); // android:gravity="center"

		// 最外层的layout
		LinearLayout containerLayout = outerLayout = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.setMargins(dpToPx(context, 40), dpToPx(context, 40),
				dpToPx(context, 40), dpToPx(context, 40)); // android:layout_margin="40dp"
		containerLayout.setLayoutParams(layoutParams); // android:layout_width="match_parent"
		containerLayout.setGravity(Gravity.CENTER); // android:gravity="center"
		containerLayout.setOrientation(LinearLayout.VERTICAL); // android:orientation="vertical"
		// The colour carries an alpha byte, so the grey frame is partly see-through over the
		// translucent theme.
		containerLayout.setBackgroundDrawable(createSolidDrawable("#E1D8D8D8"));
		layout.addView(containerLayout);

		// 卡片视图的Layout
		cardLayout = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dpToPx(context, 8), dpToPx(context, 8),
				dpToPx(context, 8), dpToPx(context, 8));
		layoutParams.gravity = Gravity.CENTER;
		cardLayout.setLayoutParams(layoutParams);
		cardLayout.setOrientation(LinearLayout.VERTICAL); // android:orientation="vertical"
		cardLayout.setGravity(Gravity.CENTER); // android:gravity="center"
		cardLayout.setBackgroundDrawable(createSolidDrawable("#ffffff"));

		// 标题容器
		LinearLayout titleContainer = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		titleContainer.setLayoutParams(layoutParams); // android:layout_width="match_parent"
		titleContainer.setGravity(Gravity.CENTER); // android:gravity="center"
		titleContainer.setOrientation(LinearLayout.VERTICAL);
		// android:orientation="vertical"
		GradientDrawable gradientDrawable1 = new GradientDrawable();
		gradientDrawable1.setColor(Color.parseColor("#E3E3E3"));
		GradientDrawable gradientDrawable2 = new GradientDrawable();
		gradientDrawable2.setColor(Color.parseColor("#ffffff"));
		// A grey layer sits below a white layer that is inset 1dp from the bottom, which leaves a
		// 1dp grey rule under the title.
		LayerDrawable bg = new LayerDrawable(new Drawable[] {gradientDrawable1,gradientDrawable2});
		bg.setLayerInset(1, 0, 0, 0, dpToPx(context, 1));
		titleContainer.setBackgroundDrawable(bg);

		// 标题文本
		titleView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(params);// //ViewGroup.LayoutParams.WRAP_CONTENT
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(dpToPx(context, 10), dpToPx(context, 10),
				dpToPx(context, 10), dpToPx(context, 10));
		titleView.setSingleLine(true);// 换行保留第一行
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleContainer.addView(titleView);
		cardLayout.addView(titleContainer);

		// 消息容器
		messageLayout = new LinearLayout(context);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dpToPx(context, 10), dpToPx(context, 10),
				dpToPx(context, 10), dpToPx(context, 10));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		messageLayout.setLayoutParams(layoutParams); // android:layout_width="match_parent"
		messageLayout.setOrientation(LinearLayout.HORIZONTAL);
		messageLayout.setGravity(Gravity.CENTER);
		messageView = new TextView(context);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		messageView.setLayoutParams(params);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(dpToPx(context, 10), dpToPx(context, 10),
				dpToPx(context, 10), dpToPx(context, 10));
		messageView.setTextColor(Color.BLACK);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// 消息内容自动根据内容多少换行,控件会自己拉伸和拉长
		messageLayout.addView(messageView);
		cardLayout.addView(messageLayout);

		// 按钮容器
		LinearLayout buttonLayout = new LinearLayout(context);
		// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the vertical card accepts
		// it and the row fills the card's width.
		buttonLayout.setLayoutParams(new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buttonLayout.setPadding(dpToPx(context, 10), dpToPx(context, 10),
				dpToPx(context, 10), dpToPx(context, 10));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 左边取消按钮

		negativeButton = new Button(context);
		// Both buttons have weight 1 and share the row's spare width evenly; when one is GONE, the
		// other takes the whole width.
		params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(dpToPx(context, 10), 0, dpToPx(context, 10), 0);
		negativeButton.setLayoutParams(params);
		negativeButton.setPadding(dpToPx(context, 5), dpToPx(context, 5),
				dpToPx(context, 5), dpToPx(context, 5));
		negativeButton.setGravity(Gravity.CENTER_HORIZONTAL);
		negativeButton.setTextColor(0xFF616661);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setColor(Color.parseColor("#ffD8D8D8"));
		gradientDrawable.setCornerRadius(dpToPx(context, 7));
		negativeButton.setBackgroundDrawable(gradientDrawable);
		// 右边确认按钮
		positiveButton = new Button(context);
		params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(dpToPx(context, 10), 0, dpToPx(context, 10), 0);
		positiveButton.setLayoutParams(params);
		positiveButton.setPadding(dpToPx(context, 5), dpToPx(context, 5),
				dpToPx(context, 5), dpToPx(context, 5));
		positiveButton.setGravity(Gravity.CENTER_HORIZONTAL);
		positiveButton.setTextColor(0xFFFFFFFF);
		if (TextUtils.isEmpty(positiveColor)) {
			positiveButton.setBackgroundDrawable(createRoundedDrawable(context, "#11b7f3"));
		} else {
			positiveButton.setBackgroundDrawable(createRoundedDrawable(context, positiveColor));
		}
		buttonLayout.addView(negativeButton);
		buttonLayout.addView(positiveButton);
		cardLayout.addView(buttonLayout);

		containerLayout.addView(cardLayout);

		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);

		// 内容
		if (title != null && !"".equals(title)) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		// A missing message leaves messageView empty but still laid out with its padding, whereas
		// an empty title is removed with GONE.
		if (message != null && !"".equals(message)) {
			messageView.setText(message);
		}
		// 按钮
		if (positiveText != null && !"".equals(positiveText)) {
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(new PositiveClickListener(this,
					dialog));
		} else {
			positiveButton.setVisibility(View.GONE);
		}
		// A button is shown and wired only when its text is non-empty; otherwise it is GONE and a
		// listener set for it is never called.
		if (negativeText != null && !"".equals(negativeText)) {
			negativeButton.setText(negativeText);
			negativeButton.setOnClickListener(new NegativeClickListener(this,
					dialog));
		} else {
			negativeButton.setVisibility(View.GONE);
		}
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for an unparseable string, and that
	 * exception surfaces from create().
	 */
	private static GradientDrawable createSolidDrawable(String color) {
		GradientDrawable drawable = new GradientDrawable();
		// 设置矩形
		drawable.setShape(GradientDrawable.RECTANGLE);
		// 设置颜色，也可以使用setColors方法实现渐变背景
		drawable.setColor(Color.parseColor(color));
		return drawable;
	}
	
	public static GradientDrawable createRoundedDrawable(Context context, String color) {
		GradientDrawable drawable = new GradientDrawable();
		// 设置矩形
		drawable.setShape(GradientDrawable.RECTANGLE);
		// 设置颜色，也可以使用setColors方法实现渐变背景
		drawable.setColor(Color.parseColor(color));
		// 设置圆角
		drawable.setCornerRadius(dpToPx(context, 5));
		drawable.setBounds(dpToPx(context, 45), dpToPx(context, 5),
				dpToPx(context, 45), dpToPx(context, 5));
		return drawable;
	}
	
	/**
	 * Wraps a 10dp rounded shape in a ClipDrawable inside a single-layer LayerDrawable. How much
	 * shows follows the drawable level: 0 shows nothing and 10000 shows the whole shape.
	 */
	public static LayerDrawable createClipDrawable(Context context, String color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(dpToPx(context, 10));
		drawable.setColor(Color.parseColor(color));
		LayerDrawable ld = new LayerDrawable(new Drawable[] {
			new ClipDrawable(drawable, 2, ClipDrawable.HORIZONTAL)
		});
		return ld;
	}
	
	/**
	 * Returns null when the asset cannot be opened or decoded, because every exception is
	 * swallowed, so callers must check for null.
	 */
	public static Drawable loadNinePatch(Context context, String nine) {
		Drawable drawable = null;
		InputStream ins = null;
		try {
			AssetManager assetManager = context.getAssets();
			ins = assetManager.open(nine);
			Bitmap bitmap = BitmapFactory.decodeStream(ins);
			byte[] chunk = bitmap.getNinePatchChunk();
			boolean result = NinePatch.isNinePatchChunk(chunk);
			Log.e("NinePatchTool", "isNinePatchChunk = " + result);
			if (result) {
				// Cuts off the 1-pixel border, then sets the chunk on the cropped bitmap through
				// the private mNinePatchChunk field so that the check below finds it.
				Bitmap cropped = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
				bitmap.recycle();
				bitmap = cropped;
			    Field mNinePatchChunk = bitmap.getClass().getDeclaredField("mNinePatchChunk");
			    mNinePatchChunk.setAccessible(true);
			    mNinePatchChunk.set(bitmap, chunk);
			}
			// Without a chunk, the image is scaled and centre-cropped to a 40dp square; at density
			// 2.0 that is 80 by 80 px.
			if (null == bitmap.getNinePatchChunk()) {
				int size40 = dpToPx(context, 40);
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, size40, size40);
				drawable = new BitmapDrawable(bitmap);
			} else {
				Rect rect = new Rect();
				chunk = bitmap.getNinePatchChunk();
				// The four little-endian ints read at offsets 12 to 24 become the padding rect
				// passed to NinePatchDrawable.
				rect.left = readIntLE(chunk, 12);
				rect.right = readIntLE(chunk, 16);
				rect.top = readIntLE(chunk, 20);
				rect.bottom = readIntLE(chunk, 24);
				drawable = new NinePatchDrawable(context.getResources(), bitmap, 
						bitmap.getNinePatchChunk(), rect, null);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (ins != null) ins.close();
			} catch (Exception e) {
			}
		}
		return drawable;
	}
	
	/**
	 * 将dp转为px
	 */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 40dp at density 2.0 gives 80,
		// and 5dp at density 1.5 gives 7.5 + 0.5 = 8.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}
	
	/**
	 * 从byte[]中读取一个int值
	 */
	private static int readIntLE(byte[] buffer, int offset) {
		// Assembles four bytes, lowest first, each masked to 0 to 255: bytes 0x01 0x02 0x00 0x00
		// give 0x0201 = 513. An offset closer than 4 to the end throws
		// ArrayIndexOutOfBoundsException.
		return (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
				| (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
	}
	
	/**
	 * HTTP Post
	 */
	public static String postForm(String url, Map<String, String> parmMap) {
		// Stays empty unless the server answers 200, so an empty string stands for a failure, an
		// exception or an empty body alike.
		String response = "";
		// Post的请求参数字符串
		String content = buildQuery(parmMap);
		HttpURLConnection urlConn = null;
		try {
			URL requstUrl = new URL(url);

			// 创建HttpURLConnection连接
			urlConn = (HttpURLConnection) requstUrl.openConnection();
			// 设置连接的请求方法
			urlConn.setRequestMethod("POST");
			// 设置连接超时时间
			urlConn.setReadTimeout(10000);
			// Connecting and reading each give up after 10 seconds, which raises an exception that
			// is caught below.
			urlConn.setConnectTimeout(10000);
			// 设置使用标准编码格式编码参数的名-值对
			urlConn.setRequestProperty("Connection", "keep-alive");
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The length is counted from the same default-charset bytes written below, so the
			// header and the body agree.
			urlConn.setRequestProperty("Content-Length", String.valueOf(content.getBytes().length));
			urlConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
			// 在一个 URLConnection 中，doInput 的默认值为 true，而 doOutput 的默认值为 false
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true); // 指示应用程序要从 URL 连接读取数据
			// 建立输出流，并写入数据
			OutputStream output = urlConn.getOutputStream();
			output.write(content.getBytes());
			output.flush();
			// 获得响应状态
			int responseCode = urlConn.getResponseCode();

			if (HttpURLConnection.HTTP_OK == responseCode) {// 连接成功
				// 当正确响应时处理数据
				int len = 0;
				InputStream responseReader = urlConn.getInputStream();
				byte[] buf = new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				while ((len = responseReader.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				responseReader.close();

				// The body is decoded with the platform default charset, not one taken from the
				// response headers.
				response += new String(bos.toByteArray());

				bos.close();

			} else {
				System.out.println("链接失败.........");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the socket and its streams on every path, a refused answer included.
			if (urlConn != null) urlConn.disconnect();
		}
		return response;
	}

	/**
	 * 
	 * 构造POST请求参数
	 */
	public static String buildQuery(Map<String, String> paraMap) {
		StringBuilder query = new StringBuilder();
		try {
			// A null map throws inside the try, so the stack trace is printed and an empty string
			// is returned; pairs follow the map's iteration order.
			Set<Map.Entry<String, String>> entrySet = paraMap.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				// Keys are trimmed but not URL-encoded, while values are encoded as UTF-8: {"q":"a
				// b"} gives q=a+b, and a null or empty value gives q=.
				query.append(entry.getKey().trim());
				query.append("=");
				if(entry.getValue()==null||entry.getValue().length()==0){
					query.append(URLEncoder.encode("","UTF-8"));
				}else{
					query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
				query.append("&");
			}
			// endsWith("") is true for any string, so this removes the last character of any
			// non-empty query, which is always the trailing &. For example, {"a":"1","b":"2"}
			// becomes a=1&b=2, and an empty map gives an empty string.
			if (query.toString().length() > 0
					&& query.toString().endsWith("")) {
				query = query.delete(query.length() - 1, query.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.toString();
	}

	/**
	 * MD5摘要数据
	 * 
	 * @param sourceStr
	 *            需要摘要的数据
	 */
	public static String md5(String sourceStr) {
		// Returns null on any failure, including a null input, which throws at getBytes.
		String resultStr = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceStr.getBytes());
			byte[] temp = md.digest();
			int i;
			StringBuffer sb = new StringBuffer("");
			for (int offset = 0; offset < temp.length; offset++) {
				// Java bytes are signed, so 256 is added to negatives, and values below 16 get a
				// leading 0: byte -1 becomes ff and byte 10 becomes 0a, for 32 lowercase hex
				// characters in all.
				i = temp[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					sb.append("0");
				sb.append(Integer.toHexString(i));
			}
			resultStr = sb.toString();
		} catch (Exception e) {
			resultStr = null;
		}
		return resultStr;
	}

}
