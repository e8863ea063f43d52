/*
 * Turns server JSON responses for the shop, cart, order, address, logistics, community and update
 * screens into bean objects, with one public parse method per response type. Nearly every parser
 * follows the same path: log the raw text through printJsonStr, check it with
 * CCheckForm.isExistStringJson, strip newline characters when CCommon.getOsvSDK reports "7", build
 * a JSONObject, read "code", and map fields only when code is "0". Each string field goes through
 * urlDecodeString, so an absent or undecodable value becomes "" instead of stopping the parse.
 * Some parsers also write values into the shared SPUtil.sp preferences as a side effect. Failure
 * is signalled by returning null, but what each method returns for empty input differs, as noted
 * on each method.
 */
package com.lorvano.sexapp.net;

import android.content.Context;

import com.lorvano.sexapp.bean.BBSBannerBean;
import com.lorvano.sexapp.bean.BBSBean;
import com.lorvano.sexapp.bean.BBSListBean;
import com.lorvano.sexapp.bean.BBSMenuBean;
import com.lorvano.sexapp.bean.CategoryBean;
import com.lorvano.sexapp.bean.CategoryTabBean;
import com.lorvano.sexapp.bean.CommentBean;
import com.lorvano.sexapp.bean.DiscussBean;
import com.lorvano.sexapp.bean.HeadInfo;
import com.lorvano.sexapp.bean.HomeGoodsBean;
import com.lorvano.sexapp.bean.HomeListBean;
import com.lorvano.sexapp.bean.LogisticsBean;
import com.lorvano.sexapp.bean.OrderBean;
import com.lorvano.sexapp.bean.ProductBean;
import com.lorvano.sexapp.bean.ProductDetailBean;
import com.lorvano.sexapp.bean.RecipientBean;
import com.lorvano.sexapp.bean.SearchKeywordBean;
import com.lorvano.sexapp.bean.SubCategoryBean;
import com.lorvano.sexapp.bean.VersionInfo;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.common.Constans;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state beyond the log tag and a CCommon helper, and neither field is
 * reassigned, so every method builds its result from scratch on each call.
 */
public class ParseJson {
	/**
	 * Log tag that printJsonStr passes to CCommon.printLog. It differs from the class name, so log
	 * searches must use this exact string.
	 */
	private String TAG = "GetDataUtil";
	/**
	 * Used for two things: the getOsvSDK check that decides whether newlines are stripped, and
	 * printLog for logging responses.
	 */
	private CCommon common = new CCommon();

	/**
	 * Needs no setup because both fields are initialised inline.
	 */
	public ParseJson() {
		
	}
	
	
	
	/**
	 * Returns the home sections, one HomeListBean per "list" entry, each with its "configlist"
	 * items. Input rejected by isExistStringJson gives the empty list created below. A non-"0"
	 * code, a missing "list" or malformed JSON gives null.
	 */
	public List<HomeListBean> parseHomeJson(Context ctx, String str) {
		printJsonStr(str, "解析分类parseHomeJson");
		List<HomeListBean> listBeans = new ArrayList<HomeListBean>();
		// Stays "" when the key is absent, and "" fails the "0" comparison below.
		String code = "";//用于检查返回数据是否正确，0为成功，其他则为失败
//		是否存在
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				// Removes only raw newline characters, not carriage returns, and does it before
				// parsing so the JSONObject sees the altered text. Only the local str changes, not
				// the caller's string.
				str = str.replaceAll("\n", "");
			}
			try {
				// A body that is not a JSON object throws JSONException here, and the catch turns
				// that into a null result.
				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				// These six configuration values are saved before the code check, so a response
				// with a non-zero code still overwrites them. Each key is written with its own
				// synchronous commit(), and a key missing from the response keeps its earlier
				// stored value.
				if (!object.isNull("servicephone")) {
					SPUtil.sp.edit()
							.putString("servicephone", urlDecodeString(object, "servicephone"))
							.commit();
				}
				if (!object.isNull("arrivalsendfee")) {
					SPUtil.sp.edit()
							.putString("arrivalsendfee", urlDecodeString(object, "arrivalsendfee"))
							.commit();
				}
				if (!object.isNull("paylist")) {
					SPUtil.sp.edit()
							.putString("paylist", urlDecodeString(object, "paylist"))
							.commit();
				}
				if (!object.isNull("arrivalgoodsfee")) {
					SPUtil.sp.edit()
							.putString("arrivalgoodsfee", urlDecodeString(object, "arrivalgoodsfee"))
							.commit();
				}
				if (!object.isNull("mingoodsfee")) {
					SPUtil.sp.edit()
							.putString("mingoodsfee", urlDecodeString(object, "mingoodsfee"))
							.commit();
				}
				if (!object.isNull("onlinesendfee")) {
					SPUtil.sp.edit()
							.putString("onlinesendfee", urlDecodeString(object, "onlinesendfee"))
							.commit();
				}
				// Only the exact decoded string "0" counts as success. "00" or " 0" is treated as
				// failure and yields null.
				if ("0".equals(code)) {

					if (!object.isNull("list")) {
						HomeListBean bean;
						HomeGoodsBean goodsBean;
						JSONArray array = object.getJSONArray("list");
						int len = array.length();
						JSONObject json;
						// Each entry becomes one bean, in response order. A key missing from an
						// entry leaves that bean field unset.
						for (int i = 0; i < len; i++) {
							bean = new HomeListBean();
							json = array.getJSONObject(i);
							if (!json.isNull("id")) {
								bean.setId(urlDecodeString(json,
										"id"));
							}
							if (!json.isNull("goimg")) {
								bean.setGoimg(urlDecodeString(json,
										"goimg"));
							}
							if (!json.isNull("icon")) {
								bean.setIcon(urlDecodeString(json,
										"icon"));
							}
							if (!json.isNull("ordernum")) {
								bean.setOrdernum(urlDecodeString(json,
										"ordernum"));
							}
							if (!json.isNull("name")) {
								bean.setName(urlDecodeString(json,
										"name"));
							}
							if (!json.isNull("type")) {
								bean.setType(urlDecodeString(json,
										"type"));
							}
							if (!json.isNull("goname")) {
								bean.setGoname(urlDecodeString(json,
										"goname"));
							}
							//广告数据
							if (!json.isNull("configlist")) {
								// Items are attached only when "configlist" is present and
								// non-null. Otherwise setHomeGoodsBeans is never called for that
								// bean.
								List<HomeGoodsBean> beans = new ArrayList<HomeGoodsBean>();
								JSONArray advertArray = json.getJSONArray("configlist");
								int advertLen = advertArray.length();
								for (int j = 0; j < advertLen; j++) {
									goodsBean = new HomeGoodsBean();
									JSONObject advertObject = advertArray.getJSONObject(j);
									if (!advertObject.isNull("keyid")) {
										goodsBean.setKeyid(urlDecodeString(advertObject,
												"keyid"));
									}
									if (!advertObject.isNull("forward")) {
										goodsBean.setForward(urlDecodeString(advertObject,"forward"));
									}
									if (!advertObject.isNull("forwardid")) {
										goodsBean.setForwardid(urlDecodeString(advertObject,"forwardid"));
									}
									if (!advertObject.isNull("goodsprice")) {
										goodsBean.setGoodsprice(urlDecodeString(advertObject,"goodsprice"));
									}
									if (!advertObject.isNull("info")) {
										goodsBean.setInfo(urlDecodeString(advertObject,"info"));
									}
									if (!advertObject.isNull("imgurl")) {
										goodsBean.setImgurl(urlDecodeString(advertObject,"imgurl"));
									}
									beans.add(goodsBean);
								}
								bean.setHomeGoodsBeans(beans);
							}

							listBeans.add(bean);
						}

					} else {
						// A success code without "list" still yields null, so callers cannot tell
						// it apart from a failure code.
						listBeans = null;
					}
				} else {
					listBeans = null;
				}
			} catch (JSONException e) {
				// Malformed JSON prints a stack trace and returns null. Input rejected by
				// isExistStringJson never reaches this point and returns the empty list.
				e.printStackTrace();
				listBeans = null;
			}
		}
		return listBeans;
	}

	/**
	 * Builds the category tree: each "catelist" entry becomes a CategoryBean with its
	 * "subcatelist" children. The return rules match parseHomeJson: an empty list for rejected
	 * input, and null for a non-"0" code, a missing "catelist" or bad JSON.
	 */
	public List<CategoryBean> parseCategoryJson(Context ctx, String str) {
		printJsonStr(str, "解析分类parseCategoryJson");
		List<CategoryBean> listBeans = new ArrayList<CategoryBean>();
		String code = "";//用于检查返回数据是否正确，0为成功，其他则为失败
//		是否存在
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);

				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if ("0".equals(code)) {
					CategoryBean bean;
					SubCategoryBean subBean;
					if (!object.isNull("catelist")) {

						JSONArray array = object.getJSONArray("catelist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new CategoryBean();
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("cateid")) {
								bean.setCategoryId(urlDecodeString(json,
										"cateid"));
							}
							if (!json.isNull("iconurl")) {
								bean.setCategoryUrl(urlDecodeString(json,
										"iconurl"));
							}
							if (!json.isNull("catename")) {
								bean.setCategoryName(urlDecodeString(json,
										"catename"));
							}
							//二级分类
							if (!json.isNull("subcatelist")) {

								// Children keep server order. A subcategory's description comes
								// from the "subdetailLabel" key, so the key's capital L must match
								// the response.
								JSONArray subArray = json
										.getJSONArray("subcatelist");
								int subLen = subArray.length();
								List<SubCategoryBean> subBeans = new ArrayList<SubCategoryBean>();
								for (int j = 0; j < subLen; j++) {
									subBean = new SubCategoryBean();
									JSONObject subObject = subArray
											.getJSONObject(j);
									if (!subObject.isNull("subcatename")) {
										subBean.setSubCateName(urlDecodeString(
												subObject, "subcatename"));
									}
									if (!subObject.isNull("subiconurl")) {
										subBean.setSubCateUrl(urlDecodeString(
												subObject, "subiconurl"));
									}
									if (!subObject.isNull("subdetailLabel")) {
										subBean.setSubCateDes(urlDecodeString(
												subObject, "subdetailLabel"));
									}
									if (!subObject.isNull("subcateid")) {
										subBean.setSubCateId(urlDecodeString(
												subObject, "subcateid"));
									}
									subBeans.add(subBean);
								}
								bean.setSubCategoryBeans(subBeans);
							} else {
								// A category without subcategories gets an empty list instead of
								// having setSubCategoryBeans skipped.
								bean.setSubCategoryBeans(new ArrayList<SubCategoryBean>());
							}
							listBeans.add(bean);
						}

					} else {
						listBeans = null;
					}
				} else {
					listBeans = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listBeans = null;
			}
		}
		return listBeans;
	}

	/**
	 * Returns the search keywords. This list starts as null, unlike the parsers above, so rejected
	 * input, a non-"0" code, a missing "keywordlist" and malformed JSON all give null. An array
	 * that is present but empty gives an empty list.
	 */
	public List<SearchKeywordBean> parseSearchKeywordJson(Context ctx, String str) {
		printJsonStr(str, "解析搜索parseCategoryJson");
		List<SearchKeywordBean> listBeans =null;
		String code = "";
		//是否存在
		if (CCheckForm.isExistStringJson(str)) {
			//判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {

				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if ("0".equals(code)) {
					//关键字
					if (!object.isNull("keywordlist")) {
						// The list is created only after the array is known to exist, and that is
						// why a missing array returns null.
						listBeans = new ArrayList<SearchKeywordBean>();
						SearchKeywordBean bean;
						JSONArray array = object.getJSONArray("keywordlist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new SearchKeywordBean();
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("keyid")) {
								bean.setKeyId(urlDecodeString(json,
										"keyid"));
							}
							if (!json.isNull("keyword")) {
								bean.setKeyWord(urlDecodeString(json,
										"keyword"));
							}
							if (!json.isNull("orderno")) {
								bean.setOrderno(urlDecodeString(json,
										"orderno"));
							}
							listBeans.add(bean);

						}

					}

				}
			} catch (JSONException e) {
				// This failure is silent because no stack trace is printed.
				listBeans = null;
			}
		}
		return listBeans;
	}

	/**
	 * categoryDetailJson
	 * @param ctx
	 * @param str
	 * @return
	 */
	public List<ProductBean> parseCategoryDetailJson(Context ctx, String str) {
		// Parses one page of a category's products together with its tab list and the page values
		// "goodscount" and "pagenum".
		printJsonStr(str, "解析分类详情parseCategoryDetailJson");
		// Starts as null, so rejected input, a non-"0" code, a missing "goodslist" and bad JSON
		// all return null. An empty "goodslist" returns an empty list.
		List<ProductBean> listBeans = null;
		// Tabs are parsed before the products so they can be attached to the first product below.
		List<CategoryTabBean> tabBeans = null;
		String code = "";//用于检查返回数据是否正确，0为成功，其他则为失败
		String count = "";
		String pageNum = "";
//		是否存在
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				// goodscount and pagenum are read whatever the code is, but they reach the result
				// only through the first product.
				if (!object.isNull("goodscount")) {
					count = urlDecodeString(object, "goodscount");
				}
				if (!object.isNull("pagenum")) {
					pageNum = urlDecodeString(object, "pagenum");
				}
				if ("0".equals(code)) {
					if (!object.isNull("tablist")) {
						tabBeans = new ArrayList<CategoryTabBean>();
						CategoryTabBean categoryTabBean;
						JSONArray array = object.getJSONArray("tablist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							categoryTabBean = new CategoryTabBean();
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("tabname")) {
								categoryTabBean.setTabName(urlDecodeString(json,
										"tabname"));
							}
							if (!json.isNull("tabid")) {
								categoryTabBean.setTabId(urlDecodeString(json,
										"tabid"));
							}
							tabBeans.add(categoryTabBean);

						}

					}
					if (!object.isNull("goodslist")) {
						listBeans = new ArrayList<ProductBean>();

						ProductBean bean ;
						JSONArray array = object.getJSONArray("goodslist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new ProductBean();
							// Tabs, count and page number go on the first product only, and only
							// when at least one tab was parsed. With no "tablist", or an empty
							// one, count and pageNum are dropped. Example: 2 tabs and 5 goods give
							// item 0 the tabs plus count and pageNum, and items 1 to 4 get none of
							// them.
							if (i == 0) {
								if (tabBeans != null && tabBeans.size()>0) {
										bean.setTabBeans(tabBeans);
										bean.setCount(count);
										bean.setPageNum(pageNum);
								}
							}
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("goodsid")) {
								bean.setProductId(urlDecodeString(json,
										"goodsid"));
							}
							if (!json.isNull("nowprice")) {
								bean.setPrice(urlDecodeString(json,
										"nowprice"));
							}
							if (!json.isNull("goodsname")) {
								bean.setName(urlDecodeString(json,
										"goodsname"));
							}
							if (!json.isNull("oriprice")) {
								bean.setOldPrice(urlDecodeString(json,
										"oriprice"));
							}
							if (!json.isNull("iconurl")) {
								// The list image here comes from "iconurl", while parseFavJson
								// reads "icon" for the same setter.
								bean.setUrl(urlDecodeString(json,
										"iconurl"));
							}
							// The "monthcount" value becomes the sales-volume text.
							if (!json.isNull("monthcount")) {
								bean.setSaleVolume(urlDecodeString(json,
										"monthcount"));
							}
							listBeans.add(bean);

						}

					}

				}
			} catch (JSONException e) {
				listBeans = null;
			}
		}
		return listBeans;
	}

	/**
	 * product
	 * @param ctx
	 * @param str
	 * @return
	 */
	public ProductDetailBean parseProductDetailJson(Context ctx, String str) {
		// Fills one ProductDetailBean from the top-level fields, the scrolling image gallery and
		// the embedded comments. Returns null for rejected input, a non-"0" code or bad JSON.
		printJsonStr(str, "解析产品详情parseProductDetailJson");
		ProductDetailBean productDetailBean = null;
		String code = "";
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);
				// The bean is created before the code check so that setCode can record the code. A
				// non-"0" code then discards the bean, so a returned bean always carries code "0".
				productDetailBean = new ProductDetailBean();
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
					productDetailBean.setCode(code);
				}
				if ("0".equals(code)) {

					if (!object.isNull("oriprice")) {
						productDetailBean.setOldPrice(urlDecodeString(object,
								"oriprice"));
					}
					if (!object.isNull("promiseimg")) {
						productDetailBean.setPromiseUrl(urlDecodeString(object,
								"promiseimg"));
					}
					if (!object.isNull("goodsinfo")) {
						productDetailBean.setProductDes(urlDecodeString(object,
								"goodsinfo"));
					}
					if (!object.isNull("isfavorite")) {
						productDetailBean.setIsFavorite(urlDecodeString(object,
								"isfavorite"));
					}
					if (!object.isNull("discount")) {
						productDetailBean.setDiscount(urlDecodeString(object,
								"discount"));
					}
					if (!object.isNull("nowprice")) {
						productDetailBean.setNowPrice(urlDecodeString(object,
								"nowprice"));
					}
					if (!object.isNull("commentcount")) {
						productDetailBean.setCommentNum(urlDecodeString(object,
								"commentcount"));
					}
					if (!object.isNull("infoimgs")) {
						productDetailBean.setDetailUrl(urlDecodeString(object,
								"infoimgs"));
					}
					if (!object.isNull("goodsid")) {
						productDetailBean.setProductId(urlDecodeString(object,
								"goodsid"));
					}
					if (!object.isNull("monsalecount")) {
						productDetailBean.setSaleVolume(urlDecodeString(object,
								"monsalecount"));
					}
					// Gallery entries are objects with an "imgurl" key. Entries without that key
					// are skipped, so the list can be shorter than the array.
					if (!object.isNull("scrollimgs")) {
						List<String> scrollImageUrl = new ArrayList<String>();
						JSONArray scrollImageArray = object.getJSONArray("scrollimgs");
						int len = scrollImageArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject json = scrollImageArray.getJSONObject(i);
							if (!json.isNull("imgurl")) {
								scrollImageUrl.add(urlDecodeString(json,
										"imgurl"));
							}
						}
						productDetailBean.setScrollImageUrl(scrollImageUrl);
					}
					// Comments keep server order. A field missing from an entry stays unset on
					// that CommentBean.
					if (!object.isNull("comments")) {
						JSONArray array = object.getJSONArray("comments");
						int len = array.length();
						List<CommentBean> commentBeans = new ArrayList<CommentBean>();

						CommentBean bean ;
						for (int i = 0; i < len; i++) {
							bean = new CommentBean();
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("content")) {
								bean.setContent(urlDecodeString(json,
										"content"));
							}
							if (!json.isNull("time")) {
								bean.setTime(urlDecodeString(json,
										"time"));
							}
							if (!json.isNull("nickname")) {
								bean.setNickName(urlDecodeString(json,
										"nickname"));
							}
							commentBeans.add(bean);
						}
						productDetailBean.setCommentBeans(commentBeans);
					}


				} else {
					productDetailBean = null;
				}
			} catch (JSONException e) {
				productDetailBean = null;
			}
		}
		return productDetailBean;
	}

	/**
	 * Parses the favourites list into ProductBeans. The list starts as null, so rejected input, a
	 * non-"0" code, a missing "goodslist" and bad JSON all return null.
	 */
	public List<ProductBean> parseFavJson(Context ctx, String str) {
		printJsonStr(str, "解析收藏parseFavJson");
		List<ProductBean> listBeans = null;
		String code = "";//用于检查返回数据是否正确，0为成功，其他则为失败
		String count = "";

//		是否存在
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);

				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if ("0".equals(code)) {

					if (!object.isNull("goodslist")) {
						listBeans = new ArrayList<ProductBean>();

						ProductBean bean;
						JSONArray array = object.getJSONArray("goodslist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new ProductBean();
							JSONObject json = array.getJSONObject(i);
							bean.setCount(count);
							if (!json.isNull("goodsid")) {
								bean.setProductId(urlDecodeString(json,
										"goodsid"));
							}
							if (!json.isNull("nowprice")) {
								bean.setPrice(urlDecodeString(json,
										"nowprice"));
							}
							if (!json.isNull("goodsname")) {
								bean.setName(urlDecodeString(json,
										"goodsname"));
							}
							if (!json.isNull("icon")) {
								bean.setUrl(urlDecodeString(json,
										"icon"));
							}
							// The "favoritetime" value is stored through setTime.
							if (!json.isNull("favoritetime")) {
								bean.setTime(urlDecodeString(json,
										"favoritetime"));
							}
							listBeans.add(bean);

						}

					}

				}
			} catch (JSONException e) {
				listBeans = null;
			}
		}
		return listBeans;
	}

	/**
	 * Returns only the response's "code" string and builds no beans. The initial "1000" comes back
	 * unchanged when the input is rejected, the JSON is malformed, or the code key is absent or
	 * null.
	 */
	public String parseSendFavJson(Context ctx, String str) {
		printJsonStr(str, "解析收藏parseFavJson");
		String code = "1000";//用于检查返回数据是否正确，0为成功，其他则为失败
//		是否存在
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
			} catch (JSONException e) {
			}
		}
		return code;
	}

	/**
	 * On success, saves the account fields to shared preferences and returns "0". On a non-"0"
	 * code it returns the server's "msg" text when present, and otherwise the code itself.
	 * Rejected input or bad JSON returns "1000". Callers should compare the result with "0" and
	 * should not parse it as a number.
	 */
	public String parseLoginJson(Context ctx, String str) {
		printJsonStr(str, "解析收藏parseFavJson");
		String code = "1000";//用于检查返回数据是否正确，0为成功，其他则为失败
//		是否存在
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if ("0".equals(code)) {
					// Each field goes under its own preference key with a separate commit(). A
					// field absent from the response keeps whatever an earlier login stored.
					if (!object.isNull("account")) {
						SPUtil.sp.edit()
								.putString("lorvano_account", urlDecodeString(object, "account"))
								.commit();
					}
					if (!object.isNull("passwd")) {
						SPUtil.sp.edit()
								.putString("lorvano_password", urlDecodeString(object, "passwd"))
								.commit();
					}
					if (!object.isNull("nickname")) {
						SPUtil.sp.edit()
								.putString("lorvano_nickname", urlDecodeString(object, "nickname"))
								.commit();
					}
					if (!object.isNull("sex")) {
						SPUtil.sp.edit()
								.putString("lorvano_sex", urlDecodeString(object, "sex"))
								.commit();
					}
					if (!object.isNull("icon")) {
						SPUtil.sp.edit()
								.putString("lorvano_icon", urlDecodeString(object, "icon"))
								.commit();
					}
					if (!object.isNull("phone")) {
						SPUtil.sp.edit()
								.putString("lorvano_phone", urlDecodeString(object, "phone"))
								.commit();
					}
					if (!object.isNull("qq")) {
						SPUtil.sp.edit()
								.putString("lorvano_qq", urlDecodeString(object, "qq"))
								.commit();
					}
				} else {

					// Replacing code with the message means the returned string may be readable
					// text and not a code.
					if (!object.isNull("msg")) {
						code = urlDecodeString(object, "msg");
					}
				}
			} catch (JSONException e) {

			}
		}
		return code;
	}

	/**
	 * Builds the community home screen from three optional arrays: "module_one" banners,
	 * "module_two" menu entries and "module_three" list entries. Returns null for rejected input,
	 * a non-"0" code, bad JSON, or when none of the three arrays is present.
	 */
	public BBSBean parseBBSJson(Context ctx, String str) {
		printJsonStr(str, "解析BBS首页parseBBSJson");
		BBSBean bbsBean = null;

		String code = "";
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = null;
				// The bean is created before parsing, and every failure path below sets it back to
				// null.
				bbsBean = new BBSBean();
				object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if ("0".equals(code)) {
					List<BBSBannerBean> bannerBeans = null;
					if (!object.isNull("module_one")) {
						bannerBeans = new ArrayList<BBSBannerBean>();
						BBSBannerBean bean;
						JSONArray bannerArray = object.getJSONArray("module_one");
						int bannerLen = bannerArray.length();
						for (int i = 0; i < bannerLen; i++) {
							bean = new BBSBannerBean();
							JSONObject bannerObject = bannerArray.getJSONObject(i);
							if (!bannerObject.isNull("keyid")) {
								bean.setKeyid(urlDecodeString(bannerObject, "keyid"));
							}
							if (!bannerObject.isNull("nickname")) {
								bean.setNickName(urlDecodeString(bannerObject, "nickname"));
							}
							if (!bannerObject.isNull("ordernum")) {
								bean.setOrderNum(urlDecodeString(bannerObject, "ordernum"));
							}
							if (!bannerObject.isNull("detailtittle")) {
								bean.setDes(urlDecodeString(bannerObject, "detailtittle"));
							}
							if (!bannerObject.isNull("tittle")) {
								bean.setName(urlDecodeString(bannerObject, "tittle"));
							}
							if (!bannerObject.isNull("module_type")) {
								bean.setType(urlDecodeString(bannerObject, "module_type"));
							}
							if (!bannerObject.isNull("imgurl")) {
								bean.setUrl(urlDecodeString(bannerObject, "imgurl"));
							}
							// A banner may carry several images. Image entries without "imgurl"
							// are skipped.
							if (!bannerObject.isNull("imglist")) {
								List<String> imageList = new ArrayList<String>();
								JSONArray imageListArray = bannerObject.getJSONArray("imglist");
								int imageListLen = imageListArray.length();
								for (int j = 0; j < imageListLen; j++) {
									JSONObject imageListObject = imageListArray.getJSONObject(j);
									if (!imageListObject.isNull("imgurl")) {
										imageList.add(urlDecodeString(imageListObject,"imgurl"));
									}
								}
								bean.setUrlList(imageList);
							}

							bannerBeans.add(bean);
						}
						bbsBean.setBannerBeans(bannerBeans);
					}
					List<BBSMenuBean> menuBeans = null;
					if (!object.isNull("module_two")) {
						menuBeans = new ArrayList<BBSMenuBean>();
						BBSMenuBean bean;
						JSONArray bannerArray = object.getJSONArray("module_two");
						int bannerLen = bannerArray.length();
						for (int i = 0; i < bannerLen; i++) {
							bean = new BBSMenuBean();
							JSONObject bannerObject = bannerArray.getJSONObject(i);
							if (!bannerObject.isNull("keyid")) {
								bean.setKeyid(urlDecodeString(bannerObject, "keyid"));
							}
							// Menu entries take their normal and selected icons from "nomal_img"
							// and "select_img". These key spellings must match the server exactly.
							if (!bannerObject.isNull("nomal_img")) {
								bean.setIconNormal(urlDecodeString(bannerObject, "nomal_img"));
							}
							if (!bannerObject.isNull("ordernum")) {
								bean.setOrderNum(urlDecodeString(bannerObject, "ordernum"));
							}
							if (!bannerObject.isNull("detailtittle")) {
								bean.setDes(urlDecodeString(bannerObject, "detailtittle"));
							}
							if (!bannerObject.isNull("tittle")) {
								bean.setName(urlDecodeString(bannerObject, "tittle"));
							}
							if (!bannerObject.isNull("module_type")) {
								bean.setType(urlDecodeString(bannerObject, "module_type"));
							}
							if (!bannerObject.isNull("select_img")) {
								bean.setIconPress(urlDecodeString(bannerObject, "select_img"));
							}
							menuBeans.add(bean);
						}
						bbsBean.setMenuBeans(menuBeans);
					}
					List<BBSMenuBean> listBeans = null;
					if (!object.isNull("module_three")) {
						listBeans = new ArrayList<BBSMenuBean>();
						BBSMenuBean bean;
						JSONArray bannerArray = object.getJSONArray("module_three");
						int bannerLen = bannerArray.length();
						for (int i = 0; i < bannerLen; i++) {
							bean = new BBSMenuBean();
							JSONObject bannerObject = bannerArray.getJSONObject(i);
							if (!bannerObject.isNull("keyid")) {
								bean.setKeyid(urlDecodeString(bannerObject, "keyid"));
							}
							if (!bannerObject.isNull("ordernum")) {
								bean.setOrderNum(urlDecodeString(bannerObject, "ordernum"));
							}
							if (!bannerObject.isNull("detailtittle")) {
								bean.setDes(urlDecodeString(bannerObject, "detailtittle"));
							}
							if (!bannerObject.isNull("tittle")) {
								bean.setName(urlDecodeString(bannerObject, "tittle"));
							}
							if (!bannerObject.isNull("module_type")) {
								bean.setType(urlDecodeString(bannerObject, "module_type"));
							}
							// List entries reuse BBSMenuBean, put their "imgurl" into the
							// normal-icon slot and get no selected icon.
							if (!bannerObject.isNull("imgurl")) {
								bean.setIconNormal(urlDecodeString(bannerObject, "imgurl"));
							}
							listBeans.add(bean);
						}
						bbsBean.setListBeans(listBeans);
					}

					// An empty array still creates a list, so only the absence of all three keys
					// makes the result null. Example: module_one = [] with the other two missing
					// returns a bean with an empty banner list.
					if (listBeans == null && menuBeans == null && bannerBeans == null) {
						bbsBean = null;
					}
				} else {
					bbsBean = null;
				}
			} catch (JSONException e) {
				bbsBean = null;
			}
		}
		return bbsBean;
	}

	/**
	 * Parses one page of community posts. The response code, the page values datasize and
	 * lasttime, and an optional headinfo block are copied onto every post. Returns an empty list
	 * for rejected input, and null for a non-"0" code, a missing "commlist" or bad JSON.
	 */
	public List<BBSListBean> parseBBSListJson(Context ctx, String str) {
		printJsonStr(str, "解析BBS列表parseBBSListJson");
		List<BBSListBean> listBeans = new ArrayList<BBSListBean>();
		String code = "";//用于检查返回数据是否正确，0为成功，其他则为失败
//		是否存在
		String datasize = "";
		String lasttime = "";
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if (!object.isNull("datasize")) {
					datasize = urlDecodeString(object, "datasize");
				}
				if (!object.isNull("lasttime")) {
					lasttime = urlDecodeString(object, "lasttime");
				}
				if (!object.isNull("lasttime")) {
					lasttime = urlDecodeString(object, "lasttime");
				}
				HeadInfo headInfo = null;
				// headinfo is parsed before the code check, but it reaches the caller only through
				// the beans, so it is lost when the code is not "0". A headinfo value that is not
				// an object throws, and then the whole result is null.
				if (!object.isNull("headinfo")) {
					JSONObject headinfoObj = object.getJSONObject("headinfo");
					headInfo = new HeadInfo();
					if (!headinfoObj.isNull("title")) {
						headInfo.setTitle(urlDecodeString(headinfoObj, "title"));
					}
					if (!headinfoObj.isNull("content")) {
						headInfo.setContent(urlDecodeString(headinfoObj, "content"));
					}
					if (!headinfoObj.isNull("accountion")) {
						headInfo.setAccountion(urlDecodeString(headinfoObj, "accountion"));
					}
					if (!headinfoObj.isNull("ruletwo")) {
						headInfo.setRuletwo(urlDecodeString(headinfoObj, "ruletwo"));
					}
					if (!headinfoObj.isNull("ruleone")) {
						headInfo.setRuleone(urlDecodeString(headinfoObj, "ruleone"));
					}
					if (!headinfoObj.isNull("ruletwoid")) {
						headInfo.setRuletwoid(urlDecodeString(headinfoObj, "ruletwoid"));
					}
					if (!headinfoObj.isNull("ruleid")) {
						headInfo.setRuleid(urlDecodeString(headinfoObj, "ruleid"));
					}
				}
				if ("0".equals(code)) {

					if (!object.isNull("commlist")) {

						BBSListBean bean;
						JSONArray array = object.getJSONArray("commlist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new BBSListBean();
							JSONObject json = array.getJSONObject(i);
							// The code is always "0" here, because the loop runs only after the
							// success check.
							bean.setCode(code);
							bean.setLastTime(lasttime);
							bean.setDataSize(datasize);
							if (!json.isNull("content")) {
								bean.setContent(urlDecodeString(json, "content"));
							}
							if (!json.isNull("createtime")) {
								bean.setCreateTime(urlDecodeString(json, "createtime"));
							}
							if (!json.isNull("discusscount")) {
								bean.setDiscussCount(urlDecodeString(json, "discusscount"));
							}
							if (!json.isNull("title")) {
								bean.setTitle(urlDecodeString(json, "title"));
							}
							if (!json.isNull("commid")) {
								bean.setCommid(urlDecodeString(json, "commid"));
							}
							if (!json.isNull("upcount")) {
								bean.setUpcount(urlDecodeString(json, "upcount"));
							}
							if (!json.isNull("nickname")) {
								bean.setNickname(urlDecodeString(json, "nickname"));
							}
							if (!json.isNull("accounticon")) {
								bean.setAccountIcon(urlDecodeString(json, "accounticon"));
							}
							if (!json.isNull("downcount")) {
								bean.setDownCount(urlDecodeString(json, "downcount"));
							}
							if (!json.isNull("adurl")) {
								bean.setAdurl(urlDecodeString(json, "adurl"));
							}
							if (!json.isNull("adimgurl")) {
								bean.setAdimgurl(urlDecodeString(json, "adimgurl"));
							}
							if (!json.isNull("module_type")) {
								bean.setModule_type(urlDecodeString(json, "module_type"));
							}
							if (!json.isNull("sex")) {
								bean.setSex(urlDecodeString(json, "sex"));
							}
							// Images arrive as objects with an "imgurl" key. Entries without it
							// are skipped.
							if (!json.isNull("imglist")) {
								List<String> imageList = new ArrayList<String>();
								JSONArray imageListArray = json.getJSONArray("imglist");
								int imageListLen = imageListArray.length();
								for (int j = 0; j < imageListLen; j++) {
									JSONObject imageListObject = imageListArray.getJSONObject(j);
									if (!imageListObject.isNull("imgurl")) {
										imageList.add(urlDecodeString(imageListObject, "imgurl"));
									}
								}
								bean.setUrlList(imageList);
							}
							// Every bean shares the same HeadInfo instance, or null when headinfo
							// was absent, so a change made through one bean shows through all of
							// them.
							bean.setHeadInfo(headInfo);
							listBeans.add(bean);
						}

					} else {
						listBeans = null;
					}
				} else {
					listBeans = null;
				}
			} catch (JSONException e) {
				listBeans = null;
			}
		}
		return listBeans;
	}

	/**
	 * Returns a map with two fixed keys: 0 holds the post as a BBSListBean and 1 holds its
	 * List<DiscussBean> replies. Returns null for rejected input, a non-"0" code or bad JSON, so
	 * callers must null-check the map and cast each value to its own type.
	 */
	public Map<Integer,Object> parseBBSDiscussJson(Context ctx, String str) {
		printJsonStr(str, "解析搜索parseBBSDiscussJson");

		Map<Integer,Object> map = null;
		String code = "";
		//是否存在
		if (CCheckForm.isExistStringJson(str)) {
			//判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {

				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if ("0".equals(code)) {
					// The map is created only after the code check, which is why a failure code
					// gives null and not an empty map.
					map = new HashMap<>();
					//社区详情
					BBSListBean postBean = new BBSListBean();

					if (!object.isNull("title")) {
						postBean.setTitle(urlDecodeString(object, "title"));
					}

					if (!object.isNull("content")) {
						postBean.setContent(urlDecodeString(object, "content"));
					}

					if (!object.isNull("sex")) {
						postBean.setSex(urlDecodeString(object, "sex"));
					}

					if (!object.isNull("icon")) {
						// The author's avatar key here is "icon", while parseBBSListJson reads
						// "accounticon".
						postBean.setAccountIcon(urlDecodeString(object, "icon"));
					}

					if (!object.isNull("commid")) {
						postBean.setCommid(urlDecodeString(object, "commid"));
					}

					if (!object.isNull("nickname")) {
						postBean.setNickname(urlDecodeString(object, "nickname"));
					}

					if (!object.isNull("createtime")) {
						postBean.setCreateTime(urlDecodeString(object, "createtime"));
					}
					if (!object.isNull("discusscount")) {
						postBean.setDiscussCount(urlDecodeString(object, "discusscount"));
					}
					// Images here sit under "urlList" twice: as the array key and as the key
					// inside each element.
					if (!object.isNull("urlList")) {
						List<String> imageList = new ArrayList<String>();
						JSONArray imageListArray = object.getJSONArray("urlList");
						int imageListLen = imageListArray.length();
						for (int j = 0; j < imageListLen; j++) {
							JSONObject imageListObject = imageListArray.getJSONObject(j);
							if (!imageListObject.isNull("urlList")) {
								imageList.add(urlDecodeString(imageListObject, "urlList"));
							}
						}
						postBean.setUrlList(imageList);
					}
					// Key 0 is always filled once the code is "0", even when every post field was
					// absent.
					map.put(0,postBean);

					if (!object.isNull("discusslist")) {
						List<DiscussBean> discussBeans = new ArrayList<DiscussBean>();
						DiscussBean bean;
						JSONArray array = object.getJSONArray("discusslist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new DiscussBean();
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("disid")) {
								bean.setId(urlDecodeString(json,
										"disid"));
							}
							// The reply author's displayed name comes from the "account" key.
							if (!json.isNull("account")) {
								bean.setNickName(urlDecodeString(json,
										"account"));
							}
							if (!json.isNull("createtime")) {
								bean.setDate(urlDecodeString(json,
										"createtime"));
							}
							if (!json.isNull("content")) {
								bean.setContent(urlDecodeString(json,
										"content"));
							}
							if (!json.isNull("sex")) {
								bean.setSex(urlDecodeString(json,
										"sex"));
							}
							if (!json.isNull("icon")) {
								bean.setIcon(urlDecodeString(json,
										"icon"));
							}
							discussBeans.add(bean);

						}
						// Because both branches fill key 1, a non-null map always holds both keys.
						map.put(1,discussBeans);
					} else {
						// A post without comments yet has an empty list.
						map.put(1, new ArrayList<DiscussBean>());
					}

				}
			} catch (JSONException e) {
				// A JSON error after the map was created also discards the partly filled map.
				map = null;
			}
		}
		return map;
	}

	/**
	 * orderJson
	 *
	 * @param ctx
	 * @param str
	 * @return
	 */
	public List<OrderBean> parseOrderJson(Context ctx, String str) {
		// Parses the user's orders, each with its goods lines, and copies the beforemonthcount and
		// monthcount totals onto every order. Returns an empty list for rejected input, and null
		// for a non-"0" code, a missing "orderlist" or bad JSON.
		printJsonStr(str, "解析我的订单列表parseOrderJson");
		List<OrderBean> listBeans = new ArrayList<OrderBean>();
		String code = "";//用于检查返回数据是否正确，0为成功，其他则为失败
//		是否存在
		String beforeMonthCount = "";
		String monthCount = "";
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if (!object.isNull("beforemonthcount")) {
					beforeMonthCount = urlDecodeString(object, "beforemonthcount");
				}
				if (!object.isNull("monthcount")) {
					monthCount = urlDecodeString(object, "monthcount");
				}
				if ("0".equals(code)) {

					if (!object.isNull("orderlist")) {

						OrderBean bean;
						JSONArray array = object.getJSONArray("orderlist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new OrderBean();
							bean.setBeforeMonthCount(beforeMonthCount);
							bean.setMonthCount(monthCount);
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("phone")) {
								bean.setPhone(urlDecodeString(json,
										"phone"));
							}
							if (!json.isNull("orderstatus")) {
								bean.setOrderStatus(urlDecodeString(json,
										"orderstatus"));
							}
							if (!json.isNull("sendfee")) {
								bean.setSendfee(urlDecodeString(json,
										"sendfee"));
							}
							if (!json.isNull("orderno")) {
								bean.setOrderNo(urlDecodeString(json,
										"orderno"));
							}
							if (!json.isNull("ordertime")) {
								bean.setOrderTime(urlDecodeString(json,
										"ordertime"));
							}
							if (!json.isNull("conid")) {
								bean.setConid(urlDecodeString(json,
										"conid"));
							}
							if (!json.isNull("goodsfee")) {
								bean.setGoodsfee(urlDecodeString(json,
										"goodsfee"));
							}
							if (!json.isNull("area")) {
								bean.setArea(urlDecodeString(json,
										"area"));
							}
							if (!json.isNull("address")) {
								bean.setAddress(urlDecodeString(json,
										"address"));
							}
							if (!json.isNull("sumfee")) {
								bean.setSumfee(urlDecodeString(json,
										"sumfee"));
							}
							if (!json.isNull("name")) {
								bean.setName(urlDecodeString(json,
										"name"));
							}
							if (!json.isNull("paytype")) {
								// paytype is read as a number with no URL decoding. A value that
								// cannot become an int throws JSONException, which makes the whole
								// result null, not just this order.
								bean.setPaytype(json.getInt("paytype"));
							}

							if (!json.isNull("goodslist")) {
								// Goods lines reuse ProductDetailBean: the goods name goes into
								// the description field, goodsicon into the url and goodsprice
								// into the now price.
								List<ProductDetailBean> productBeans = new ArrayList<ProductDetailBean>();
								ProductDetailBean detailBean;
								JSONArray goodsList = json.getJSONArray("goodslist");
								int goodsListLen = goodsList.length();
								for (int j = 0; j < goodsListLen; j++) {
									detailBean = new ProductDetailBean();
									JSONObject goodsListObject = goodsList.getJSONObject(j);
									if (!goodsListObject.isNull("goodsname")) {
										detailBean.setProductDes(urlDecodeString(goodsListObject,
												"goodsname"));
									}
									if (!goodsListObject.isNull("iscomment")) {
										detailBean.setIscomment(urlDecodeString(goodsListObject,
												"iscomment"));
									}
									if (!goodsListObject.isNull("goodsid")) {
										detailBean.setProductId(urlDecodeString(goodsListObject,
												"goodsid"));
									}
									if (!goodsListObject.isNull("goodsicon")) {
										detailBean.setUrl(urlDecodeString(goodsListObject,
												"goodsicon"));
									}
									if (!goodsListObject.isNull("goodsprice")) {
										detailBean.setNowPrice(urlDecodeString(goodsListObject,
												"goodsprice"));
									}
									if (!goodsListObject.isNull("goodscount")) {
										detailBean.setCount(urlDecodeString(goodsListObject,
												"goodscount"));
									}
									productBeans.add(detailBean);
								}

								bean.setProductBeans(productBeans);
							}

							listBeans.add(bean);
						}

					} else {
						listBeans = null;
					}
				} else {
					listBeans = null;
				}
			} catch (JSONException e) {
				listBeans = null;
			}
		}
		return listBeans;
	}


	/**
	 * recipientJson
	 *
	 * @param ctx
	 * @param str
	 * @return
	 */
	public List<RecipientBean> parseRecipientJson(Context ctx, String str) {
		// Parses the saved delivery addresses. Returns an empty list for rejected input, and null
		// for a non-"0" code, a missing "conlist" or bad JSON. An empty "conlist" gives an empty
		// list.
		printJsonStr(str, "解析收货地址列表parseRecipientJson");
		List<RecipientBean> listBeans = new ArrayList<RecipientBean>();
		String code = "";//用于检查返回数据是否正确，0为成功，其他则为失败
//		是否存在
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if ("0".equals(code)) {

					if (!object.isNull("conlist")) {

						RecipientBean bean;
						JSONArray array = object.getJSONArray("conlist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new RecipientBean();
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("phone")) {
								bean.setPhone(urlDecodeString(json,
										"phone"));
							}
							if (!json.isNull("area")) {
								bean.setArea(urlDecodeString(json,
										"area"));
							}
							// isdefault stays a decoded string, and this method does not interpret
							// it.
							if (!json.isNull("isdefault")) {
								bean.setIsdefault(urlDecodeString(json,
										"isdefault"));
							}
							if (!json.isNull("address")) {
								bean.setAddress(urlDecodeString(json,
										"address"));
							}
							if (!json.isNull("name")) {
								bean.setName(urlDecodeString(json,
										"name"));
							}
							if (!json.isNull("conid")) {
								bean.setConid(urlDecodeString(json,
										"conid"));
							}
							listBeans.add(bean);

						}

					} else {
						listBeans = null;
					}
				} else {
					listBeans = null;
				}
			} catch (JSONException e) {
				listBeans = null;
			}
		}
		return listBeans;
	}

	/**
	 * LogisticsJson
	 *
	 * @param ctx
	 * @param str
	 * @return
	 */
	public List<LogisticsBean> parseLogisticsJson(Context ctx, String str) {
		// Parses shipment tracking. The top-level carrier name, icon and number are stored on the
		// first LogisticsBean only, and the others carry just state, stateinfo and statetime.
		// Example: a kuaidilist of 3 steps gives bean 0 the carrier fields plus its step, and
		// beans 1 and 2 only their steps.
		printJsonStr(str, "解析物流信息列表parseLogisticsJson");
		List<LogisticsBean> listBeans = new ArrayList<LogisticsBean>();
		String code = "";//用于检查返回数据是否正确，0为成功，其他则为失败
//		是否存在
		String logisticsName = "";
		String logisticsNo = "";
		String logisticsIcon = "";
		if (CCheckForm.isExistStringJson(str)) {
			// 判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {
				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if (!object.isNull("comname")) {
					logisticsName = urlDecodeString(object, "comname");
				}
				if (!object.isNull("comicon")) {
					logisticsIcon = urlDecodeString(object, "comicon");
				}
				if (!object.isNull("comno")) {
					logisticsNo = urlDecodeString(object, "comno");
				}
				if ("0".equals(code)) {

					if (!object.isNull("kuaidilist")) {

						LogisticsBean bean;
						JSONArray array = object.getJSONArray("kuaidilist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new LogisticsBean();
							if (i == 0) {
								bean.setLogisticsName(logisticsName);
								bean.setLogisticsIcon(logisticsIcon);
								bean.setLogisticsNo(logisticsNo);
							}
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("state")) {
								bean.setState(urlDecodeString(json,
										"state"));
							}
							if (!json.isNull("stateinfo")) {
								bean.setStateinfo(urlDecodeString(json,
										"stateinfo"));
							}
							if (!json.isNull("statetime")) {
								bean.setStatetime(urlDecodeString(json,
										"statetime"));
							}
							listBeans.add(bean);

						}

					} else {
						// A success code with no "kuaidilist" returns null, so the carrier header
						// is dropped too.
						listBeans = null;
					}
				} else {
					listBeans = null;
				}
			} catch (JSONException e) {
				listBeans = null;
			}
		}
		return listBeans;
	}

	/**
	 * Parses cart lines into ProductDetailBeans. The list starts as null, so rejected input, a
	 * non-"0" code, a missing "goodslist" and bad JSON all give null.
	 */
	public List<ProductDetailBean> parseCartJson(Context ctx, String str) {
		printJsonStr(str, "解析收藏parseCartJson");
		List<ProductDetailBean> cartBeans =null;
		String code = "";

		//是否存在
		if (CCheckForm.isExistStringJson(str)) {
			//判断是否是7.0
			if (common.getOsvSDK(ctx).equals("7")) {
				str = str.replaceAll("\n", "");
			}
			try {

				JSONObject object = new JSONObject(str);
				if (!object.isNull("code")) {
					code = urlDecodeString(object, "code");
				}
				if ("0".equals(code)) {

					if (!object.isNull("goodslist")) {
						cartBeans = new ArrayList<ProductDetailBean>();
						ProductDetailBean bean;
						JSONArray array = object.getJSONArray("goodslist");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							bean = new ProductDetailBean();
							JSONObject json = array.getJSONObject(i);
							if (!json.isNull("goodsname")) {
								bean.setProductDes(urlDecodeString(json,
										"goodsname"));
							}
							if (!json.isNull("ischoosed")) {
								bean.setIschoosed(urlDecodeString(json,
										"ischoosed"));
								// The checked flag is set only when "ischoosed" exists, and it is
								// true only for the exact string "1". So "1" gives checked, and
								// "0" or "true" gives unchecked. When the key is absent,
								// setChecked is never called.
								bean.setChecked("1".equals(bean.getIschoosed()));
							}
							// sumprice and goodsprice go into two different fields: sumprice
							// through setNowPrice and goodsprice through setGoodSprice.
							if (!json.isNull("sumprice")) {
								bean.setNowPrice(urlDecodeString(json,
										"sumprice"));
							}
							if (!json.isNull("cartid")) {
								bean.setCartId(urlDecodeString(json,
										"cartid"));
							}
							if (!json.isNull("goodsid")) {
								bean.setProductId(urlDecodeString(json,
										"goodsid"));
							}
							if (!json.isNull("goodsicon")) {
								bean.setUrl(urlDecodeString(json,
										"goodsicon"));
							}
							if (!json.isNull("goodsprice")) {
								bean.setGoodSprice(urlDecodeString(json,
										"goodsprice"));
							}
							if (!json.isNull("goodscount")) {
								bean.setCount(urlDecodeString(json,
										"goodscount"));
							}
							cartBeans.add(bean);

						}

					}

				}
			} catch (JSONException e) {
				cartBeans = null;
			}
		}
		return cartBeans;
	}

	/**
	 * 解析更新管理信息 VersionInfo
	 * 
	 * @param str
	 * @return
	 */
	public VersionInfo getUpdateInfo(Context ctx, String str) {
		// Reads the update fields with getString directly, so, unlike the other parsers, the
		// values are not URL-decoded and there is no "code" success check. Any parseable object
		// yields a bean.
		printJsonStr(str, "获取更新管理信息getUpdateInfo");
		VersionInfo bean = null;
		// 是否存在
		if (CCheckForm.isExistStringJson(str)) {
			try {
				// 判断是否是7.0
				if (common.getOsvSDK(ctx).equals("7")) {
					// Unlike the other parsers, the newline stripping sits inside the try. It
					// throws no JSONException, so this placement changes nothing.
					str = str.replaceAll("\n", "");
				}
				// The bean is created before parsing so that every field present in the object
				// gets filled. A JSON error resets it to null, and rejected input leaves it null.
				bean = new VersionInfo();
				JSONObject object = new JSONObject(str);
				if (!object.isNull("vname")) {
					bean.setVersionName(object.getString("vname"));
				}
				if (!object.isNull("apkurl")) {
					bean.setDownLink(object.getString("apkurl"));
				}
				if (!object.isNull("des")) {
					bean.setDes(object.getString("des"));
				}
				if (!object.isNull("capacity")) {
					bean.setCapacity(object.getString("capacity"));
				}
				if (!object.isNull("iscompel")) {
					bean.setIscompel(object.getString("iscompel"));
				}
				if (!object.isNull("showtype")) {
					bean.setShowtype(object.getString("showtype"));
				}
				if (!object.isNull("code")) {
					// The code value is turned into a long with Long.parseLong, so "12" becomes
					// 12L.
					bean.setCode(Long.parseLong(object.getString("code")));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				bean = null;
			}
		}
		return bean;
	}

	/**
	 * 打印json
	 * 
	 * @param str
	 *            : json字符串
	 * @param name
	 *            ：json名称 (方便日志查询)
	 * */
	private void printJsonStr(String str, String name) {
		// Logs the response for debugging only. Decoding works on a local copy, so the caller's
		// string is untouched. Null and empty input are not logged, and any decoding or logging
		// exception is swallowed so logging cannot stop a parse.
		try {
			if (str == null || str.length() == 0) {
				return;
			}
			// The whole body is URL-decoded before logging so escaped values read as text. A
			// malformed "%" sequence throws, and the log line is skipped.
			str = URLDecoder.decode(str, Constans.getInstance().Encoding);
			// Logged at level "w" under TAG, with the caller's label between the dashes so each
			// response type can be found in the log.
			common.printLog(TAG, "w", "----" + name + "---->" + str);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * 对URL解码 URLDecoder
	 * 
	 * @param object
	 * @param key
	 * @return
	 */
	private String urlDecodeString(JSONObject object, String key) {
		// Starts as "" so that every failure path returns an empty string, never null. The parsers
		// rely on this to store "" instead of failing.
		String str = "";
		try {
			// getString throws when the key is missing and turns non-string values such as numbers
			// into text. Callers check isNull first, so here it mostly does that conversion.
			str = object.getString(key);
			if (CCheckForm.isExistString(str)) {
				// Decoding turns "+" into a space and %XX escapes into characters using the
				// configured Encoding, so "a+b" becomes "a b". A value that
				// CCheckForm.isExistString rejects is returned undecoded.
				str = URLDecoder.decode(str, Constans.getInstance().Encoding);
			}
		} catch (Exception e) {
			// A malformed escape such as a trailing "%" makes decode throw
			// IllegalArgumentException. It is caught here and yields "" so the parse continues.
			str = "";
		}
		return str;
	}
}
