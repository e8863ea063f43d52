/*
 * Turns each shop, cart, order, consignee and forum action into a request and returns the parsed
 * reply. The reply comes from the server or, when Constans' environment is not exactly "http",
 * from a JSON file under the assets folder "json/". Each public method sets reqUrl and wraps its
 * own fields plus the device block from getRandValue in {"bp":{...}}. setAppid then builds the
 * encrypted key, setAppvalue encrypts and posts the payload, and a ParseJson method converts the
 * reply. reqUrl, appvalue, appid_key, sort and isLogin carry state between these steps, so
 * requests on one instance must not overlap; most failures are swallowed, leaving the parser an
 * empty string.
 */
package com.lorvano.sexapp.net;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorvano.sexapp.bean.BBSBean;
import com.lorvano.sexapp.bean.BBSListBean;
import com.lorvano.sexapp.bean.CategoryBean;
import com.lorvano.sexapp.bean.HomeListBean;
import com.lorvano.sexapp.bean.LogisticsBean;
import com.lorvano.sexapp.bean.OrderBean;
import com.lorvano.sexapp.bean.ProductBean;
import com.lorvano.sexapp.bean.ProductDetailBean;
import com.lorvano.sexapp.bean.RecipientBean;
import com.lorvano.sexapp.bean.SearchKeywordBean;
import com.lorvano.sexapp.bean.VersionInfo;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.common.Constans;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.DES;
import com.lorvano.sexapp.util.LgUtil;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDataFromService {
	/**
	 * Parser that turns every reply string, empty or not, into the bean, list or message that each
	 * public method returns.
	 */
	private ParseJson utils;

	private String TAG = "HttpData";
	private Context context;

	private CCommon common = new CCommon();

	/**
	 * Endpoint for the next post. Each public method assigns it before setAppvalue reads it, and
	 * sendOrderData picks one of two payment endpoints instead of base_serviceURL.
	 */
	private String reqUrl;
	private String appvalue;

	/**
	 * Random suffix made by getRandKey inside setAppid. setAppvalue later strips its 'g'
	 * characters to form the payload's cipher key, so setAppid must run before setAppvalue for the
	 * same request.
	 */
	private String appid_key;

	// 结果排序
	private String sort = "0";

	private final int BUFF_SIZE = 1024;

	/**
	 * Shared 1024-byte read buffer for readTextFile, which locks on it for each read-and-copy so
	 * two readers on one instance never copy from it at the same time.
	 */
	private byte[] buffer = new byte[BUFF_SIZE];

	private AssetManager manager;

	// 首页推荐
	int sexMallIndex = 01;
	// 分类
	int sexSortMenu = 02;
	// 首页今日上新分类
	int mallToSortDetail = 12;
	// 商品详情
	int sexGoodsDetail = 8;
	// 获得各级分类总菜单
	int sexSortDetailMenu = 3;
	// 获得所点击分类的下级菜单列表
	int sexSortDetailList = 4;
	// 获得商品详情
	int sexGoodsShowDetail = 13;
	// 用户注册
	int userInfoRegist = 14;
	// 用户登录
	int userInfoRLogin = 15;
	// 评论
	int goodsComment = 18;
	// 会员收藏商品
	int queryFavoriteGoods = 25;
	// 加入收藏
	int addFavoriteGoods = 26;
	// 删除收藏
	int deleteFavoriteGoods = 27;
	// 新增收货人
	int addNewConsignee = 19;
	// 查询收货人
	int queryConsignee = 20;
	// 修改收货人
	int updateConsignee = 21;
	// 默认收货人地址修改
	int defaultConsignee = 22;
	// 将商品添加到购物车
	int addShoppingGoods = 16;
	// 查询用户购物车中的商品
	int queryShoppingGoodsList = 32;
	// 更新购物车的商品数量
	int updateShoppingGoodsList = 33;
	// 删除商品
	int deleteShoppingGoodsList = 17;
	// 获取当前可见月的订单列表
	int currentMonthOrder = 52;
	// 获取其他订单(不可见月)
	int otherMonthOrder = 53;
	// 查询物流信息
	int wuliuInfo = 35;
	// 交流区详情列表
	int jiaoliuQuList = 40;
	// 交流区详情回复接口
	int jiaoliuQuDetail = 41;
	// 添加交流区回复
	int addJiaoliuQuCommont = 42;
	// 搜索
	int searchNameList = 30;
	// 专题搜索
	int searchNameZhuanTi = 31;
	// 热销商品展示接口
	int moreGoods = 29;
	// 订单详情
	int orderDetail = 46;
	// 获取推送未读数量
	int goodsCountURL = 47;
	// 商品反馈
	int postReport = 48;
	// 晒单反馈
	int reviewReport = 49;
	// 获取交流区等级和地点
	int jiaoLiuLevelArea = 50;
	// 取消订单
	int cancelOrder = 51;
	// 软件更新
	int checkVersion = 54;
	// 发表帖子
	int postbbs = 55;

	/**
	 * Starts false. sendRegister and sendLogin set it to true and nothing shown resets it, so from
	 * then on getRandValue leaves the account member out of every request this instance builds.
	 */
	private boolean isLogin;

	public GetDataFromService(Context context) {
		// Kept because nearly every request reads device data through CCommon with it and hands it
		// to the parser.
		this.context = context;

		// 构造获取Asset的对象实例
		manager = context.getAssets();
		utils = new ParseJson();
		isLogin = false;
	}

	
	/**
	 * 首页数据
	 *
	 * @return
	 */
	public List<HomeListBean> getHomeData() {
		// jsonStr starts empty and is only replaced on success, so a swallowed exception or a
		// missing asset gives the parser "" rather than null.
		String jsonStr = "";
		try {
			// The constant comes first, so a null environment counts as not "http" and selects the
			// asset file instead of throwing.
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// The literal 01 is the integer 1, so the cmd member carries "1", not "01"; the
				// payload looks like {"bp":{"username":...,"cmd":"1",...,"phone":...}}.
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(sexMallIndex)) + "}}";
				// Java evaluates setAppid() as an argument before setAppvalue's body runs, so
				// appid_key is always fresh when setAppvalue derives its cipher key from it.
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_home.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {}
		return utils.parseHomeJson(context, jsonStr);
	}

	
	/**
	 * 分类列表
	 * 
	 * @return
	 */
	public List<CategoryBean> getCategoryData() {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(sexSortMenu)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_category.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {}
		return utils.parseCategoryJson(context, jsonStr);
	}

	/**
	 * 热词搜索
	 *
	 * @return
	 */
	public List<SearchKeywordBean> getSearchKeyData() {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(searchNameList)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_search.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
			// Unlike most methods here, this one prints the failure before handing "" to the
			// parser.
			e.printStackTrace();
		}
		return utils.parseSearchKeywordJson(context, jsonStr);
	}
	
	/**
	 * 分类详情列表
	 *
	 * @return
	 */

	public List<ProductBean> getCategoryDetailData(String keyid, String pageno, boolean isZhuanti, String keyword,
			boolean isMall, String sort, boolean isPullup) {
		// Stored in the field rather than kept local: setAppvalue sends sort with every later
		// request from this instance until another call here changes it.
		this.sort = sort;
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				int intCmd;
				// Picks the first-page command by kind: topic search, the home page's new-today
				// category, or the full category menu.
				if (isZhuanti) {
					intCmd = searchNameZhuanTi;
				} else if (isMall) {
					intCmd = mallToSortDetail;
				} else {
					intCmd = sexSortDetailMenu;
				}
				// Any page other than "0", or a first page that is not a pull-up, switches to
				// sub-list command 4. For example, isZhuanti with pageno "0" and isPullup true
				// keeps 31, but pageno "2" sends 4 whatever the flags. A null pageno throws here
				// and is swallowed, giving the parser "".
				if (!pageno.equals("0") || !isPullup) {
					intCmd = sexSortDetailList;
				}
				appvalue = "{\"bp\":{" + getJsonItem("keyid", keyid) + "," + getJsonItem("pageno", pageno) + "," + getJsonItem("keyword", keyword)
						+ "," + getRandValue(context, String.valueOf(intCmd)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				// Offline mode rotates through three sample files with a counter kept in
				// SharedPreferences. A stored 1 reads file 1 and saves 2, and a stored 3 reads
				// file 3 and saves 4. The next call sees 4, resets to 1 and saves 2.
				int caseIndex = SPUtil.sp.getInt("getSearchDetailData", 1);
				if (caseIndex > 3) {
					caseIndex = 1;
				}
				String fileName = buildFileName("json_search_detail" + caseIndex + ".txt");
				// commit writes synchronously, so the next call sees the advanced counter even if
				// this one then fails to read its asset.
				SPUtil.sp.edit().putInt("getSearchDetailData", caseIndex + 1).commit();
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseCategoryDetailJson(context, jsonStr);
	}

	/**
	 * 商品详情
	 * 
	 * @return
	 */
	public ProductDetailBean getProductDetailData(String keyid) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getJsonItem("keyid", keyid) + "," + getRandValue(context, String.valueOf(sexGoodsDetail)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_product_detail.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseProductDetailJson(context, jsonStr);
	}
	
	/**
	 * 查询用户的收藏商品列表
	 * 
	 * @return
	 */
	public List<ProductBean> getFavData() {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(queryFavoriteGoods)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseFavJson(context, jsonStr);
	}
	
	/**
	 * 添加到收藏夹
	 * 
	 * @return
	 */
	public String addFavData(String goodsid) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getJsonItem("keyid", goodsid) + ","
						+ getRandValue(context, String.valueOf(addFavoriteGoods)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		// Add, delete and most other write actions share parseSendFavJson, and offline they all
		// read json_fav.txt.
		return utils.parseSendFavJson(context, jsonStr);
	}
	
	/**
	 * 从收藏夹删除商品
	 * 
	 * @return
	 */
	public String delFavData(String goodsid) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// Deletion sends the goods id under keyword, while addFavData sends it under
				// keyid.
				appvalue = "{\"bp\":{" + getJsonItem("keyword", goodsid) + ","
						+ getRandValue(context, String.valueOf(deleteFavoriteGoods)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}
	
	/**
	 * 提交订单
	 * 
	 * @return
	 */
	public String sendOrderData(String goodsids, boolean isCash, String keyid) {
		String jsonStr = "";
		String payment = "";
		// 支付方式payment: 1-网上支付 2-货到付款
		if (isCash) {
			// The endpoint is chosen outside the try and before the environment check, so reqUrl
			// is replaced even in asset mode.
			reqUrl = Constans.getInstance().arrived_pay_serviceURL;
			payment = "2";
		} else {
			reqUrl = Constans.getInstance().pay_serviceURL;
			payment = "1";
		}
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				// keyid is optional. With a non-empty keyid it is sent before payment, otherwise
				// only payment goes; both branches use the literal command code 1000 rather than a
				// field.
				if (CCheckForm.isExistString(keyid)) {
					appvalue = "{\"bp\":{" + getJsonItem("keyid", keyid) + "," + getJsonItem("payment", payment)
							+ "," + getRandValue(context, String.valueOf(1000)) + "}}";
				} else {
					appvalue = "{\"bp\":{" + getJsonItem("payment", payment) + ","
							+ getRandValue(context, String.valueOf(1000)) + "}}";
				}
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_cart.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		// The reply is returned as raw JSON text, unlike the other write actions, which go through
		// the parser.
		return jsonStr;
	}
	
	
	/**
	 * 买买买
	 * 
	 * @return
	 */
	public List<ProductDetailBean> getCartData() {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(queryShoppingGoodsList)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_cart.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		// Cart lines come back as ProductDetailBean, the same type from which updataCart later
		// reads count, cart id and checked state.
		return utils.parseCartJson(context, jsonStr);
	}
	
	/**
	 * 买买买删除
	 * 
	 * @return
	 */
	public String delCartData(String goodsid) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getJsonItem("keyword", goodsid) + ","
						+ getRandValue(context, String.valueOf(deleteShoppingGoodsList)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}
	
	/**
	 * 买买买更新
	 * 
	 * @return
	 */
	public String updataCart(List<ProductDetailBean> cartList) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// Builds a JSON array by hand with one object per cart line: count, cart id and
				// ischoosed ("1" when checked, "0" otherwise).
				String goods = "[";
				int i = 0;
				for (ProductDetailBean product : cartList) {
					String ischoosed = product.isChecked() ? "1" : "0";
					// Every element but the last is followed by a comma. Two lines give
					// [{...},{...}], one gives [{...}], and an empty list gives [].
					if (i == cartList.size() - 1) {
						goods += "{" + getJsonItemNoEncode("goodscount", product.getCount()) + "," + getJsonItemNoEncode("cartid", product.getCartId())
								+ "," + getJsonItemNoEncode("ischoosed", ischoosed) + "}";
					} else {
						goods += "{" + getJsonItemNoEncode("goodscount", product.getCount()) + "," + getJsonItemNoEncode("cartid", product.getCartId())
								+ "," + getJsonItemNoEncode("ischoosed", ischoosed) + "}";
						if (cartList.size() > 1) {
							goods += ",";
						}
					}
					i++;
				}
				goods += "]";
				// getJsonItemRaw inserts the array unquoted, so goods arrives as a JSON array, not
				// a string.
				appvalue = "{\"bp\":{" + getJsonItemRaw("goods", goods) + ","
						+ getRandValue(context, String.valueOf(updateShoppingGoodsList)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}

	/**
	 * 买买买添加
	 * 
	 * @return
	 */
	public String addCartData(String goodsid) {
		String jsonStr = "";
		try {

			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// Always adds a quantity of 1 with an empty spec, which getJsonItemNoEncode writes
				// as "spec":"".
				String goods = "[{" + getJsonItemNoEncode("goodscount", "1") + "," + getJsonItemNoEncode("goodsid", goodsid) + ","
						+ getJsonItemNoEncode("spec", "") + "}]";
				// The goods id goes out twice: unencoded inside goods and URL-encoded as keyid.
				appvalue = "{\"bp\":{" + getJsonItemRaw("goods", goods) + "," + getJsonItem("keyid", goodsid) + "," + getRandValue(context, String.valueOf(addShoppingGoods)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}
	
	/**
	 * 反馈意见
	 * 
	 * @return
	 */
	public String sendFeedBackData(String suggContent, String LinkContent) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getJsonItem("content", suggContent) + "," + getJsonItem("contact", LinkContent) + ","
						+ getRandValue(context, String.valueOf(postReport)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}

	/**
	 * 注册
	 * 
	 * @return
	 */
	public String sendRegister(String account, String passwd, String nickname, String sex) {
		// Set before getRandValue runs, so the registration payload already lacks the device
		// account member; the account passed in is the only one sent.
		isLogin = true;
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getJsonItem("account", account) + "," + getJsonItem("passwd", passwd) + ","
						+ getJsonItem("sex", sex) + "," + getJsonItem("nickname", nickname) + ","
						+ getRandValue(context, String.valueOf(userInfoRegist)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}

	/**
	 * 登录
	 * 
	 * @return
	 */
	public String sendLogin(String account, String passwd) {
		// As with registration, login flips isLogin for the life of this instance. The reply goes
		// through parseLoginJson instead of parseSendFavJson.
		isLogin = true;
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getJsonItem("account", account) + "," + getJsonItem("passwd", passwd) + ","
						+ getRandValue(context, String.valueOf(userInfoRLogin)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseLoginJson(context, jsonStr);
	}
	
	/**
	 * 交流区发帖留言
	 * 
	 * @return
	 */
	public String sendBBSData(String account, String content, String commid) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// The post is nested as an object inside bp. Its text is escaped rather than
				// URL-encoded, unlike fields sent through getJsonItem.
				String discuss = "{" + getJsonItemNoEncode("commid", commid) + "," + getJsonItemNoEncode("account", account)
						+ "," + getJsonItemNoEncode("content", content) + "}";
				// While isLogin is false, getRandValue adds its own account member too. bp then
				// holds two account keys: this unencoded one and the stored or IMEI-based one,
				// URL-encoded.
				appvalue = "{\"bp\":{" + getJsonItemRaw("discuss", discuss) + "," + getJsonItemNoEncode("account", account)
						+ "," + getRandValue(context, String.valueOf(addJiaoliuQuCommont)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}
	
	/**
	 * 评论发表
	 * 
	 * @return
	 */
	public String sendCommentData(String account, String content, String goodsid) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// The comment is nested like the post in sendBBSData, with the same possible
				// second account key from getRandValue.
				String comment = "{" + getJsonItemNoEncode("content", content) + "," + getJsonItemNoEncode("goodsid", goodsid) + "}";
				appvalue = "{\"bp\":{" + getJsonItemRaw("comment", comment) + "," + getJsonItemNoEncode("account", account)
						+ "," + getRandValue(context, String.valueOf(goodsComment)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}
	
	/**
	 * 交流区
	 * 
	 * @return
	 */
	public BBSBean getBBSData() {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(jiaoLiuLevelArea)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_bbs.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseBBSJson(context, jsonStr);
	}

	/**
	 * 交流区列表
	 * 
	 * @return
	 */
	public List<BBSListBean> getBBSListData(String reqid, String keyid) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getJsonItem("keyid", keyid) + "," + getJsonItem("reqid", reqid) + ","
						+ getRandValue(context, String.valueOf(jiaoliuQuList)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_bbs_list.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseBBSListJson(context, jsonStr);
	}

	/**
	 * 交流区详情
	 * 
	 * @return
	 */
	public Map<Integer, Object> getDiscussData(String keyid) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getJsonItem("keyid", keyid) + ","
						+ getRandValue(context, String.valueOf(jiaoliuQuDetail)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_bbs_discuss.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the list methods, the parser returns an Integer-keyed map for the discussion
		// detail. Failures are printed before it receives "".
		return utils.parseBBSDiscussJson(context, jsonStr);
	}

	/**
	 * 获取当前月的订单列表
	 * 
	 * @return
	 */
	public List<OrderBean> getMonthOrderData() {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(currentMonthOrder)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_month_order.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseOrderJson(context, jsonStr);
	}

	/**
	 * 获取之前（不可见）的月份的订单列表
	 * 
	 * @return
	 */
	public List<OrderBean> getBeforeOrderData() {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(otherMonthOrder)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_before_order.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseOrderJson(context, jsonStr);
	}
	
	/**
	 * 收货人
	 * 
	 * @return
	 */
	public List<RecipientBean> getRecipientData(String account) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(queryConsignee)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_recipient.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseRecipientJson(context, jsonStr);
	}
	
	/**
	 * 编辑收货人
	 * 
	 * @param recipientBean
	 * @return
	 */
	public String editRecipientData(RecipientBean recipientBean, boolean isUpdate) {
		String jsonStr = "";
		// Mutates the caller's bean. isdefault becomes "0" when an account is saved in preferences
		// and "1" when none is, and an update below forces "1".
		if (CCheckForm.isExistString(SPUtil.sp.getString("lorvano_account", ""))) {
			recipientBean.setIsdefault("0");
		} else {
			recipientBean.setIsdefault("1");
		}
		// An empty or missing conid is sent as "0".
		if (!CCheckForm.isExistString(recipientBean.getConid())) {
			recipientBean.setConid("0");
		}
		int intCmd = addNewConsignee;
		// An update switches the command from 19 (add) to 21 and always marks the address as
		// default.
		if (isUpdate) {
			recipientBean.setIsdefault("1");
			intCmd = updateConsignee;
		}
		try {

			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// account falls back to the IMEI when none is saved. getImei is called even when
				// an account exists, because the default argument is evaluated first.
				String consignee = "{" + getJsonItemNoEncode("conid", recipientBean.getConid()) + "," + getJsonItemNoEncode("name", recipientBean.getName())
						+ "," + getJsonItemNoEncode("account", SPUtil.sp.getString("lorvano_account", common.getImei(context))) + "," + getJsonItemNoEncode("area", recipientBean.getArea())
						+ "," + getJsonItemNoEncode("address", recipientBean.getAddress()) + "," + getJsonItemNoEncode("isdefault", recipientBean.getIsdefault())
						+ "," + getJsonItemNoEncode("phone", recipientBean.getPhone()) + "}";
				appvalue = "{\"bp\":{" + getJsonItemRaw("consignee", consignee) + "," + getRandValue(context, String.valueOf(intCmd)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_recipient.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}
	
	/**
	 * 物流信息
	 * 
	 * @return
	 */
	public List<LogisticsBean> getLogisticsData(String orderid) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// The order id travels under keyid.
				appvalue = "{\"bp\":{" + getJsonItem("keyid", orderid) + "," + getRandValue(context, String.valueOf(wuliuInfo)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_logistics_info.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseLogisticsJson(context, jsonStr);
	}
	
	/**
	 * 版本信息
	 * 
	 * @return
	 */
	public VersionInfo getUpdateInfo() {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				appvalue = "{\"bp\":{" + getRandValue(context, String.valueOf(checkVersion)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_updateInfo.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.getUpdateInfo(context, jsonStr);
	}
	
	/**
	 * 取消订单
	 * 
	 * @return
	 */
	public String cancelOrder(String orderId) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// The int field cancelOrder, not this method, supplies command 51.
				appvalue = "{\"bp\":{" + getJsonItem("keyid", orderId) + ","
						+ getRandValue(context, String.valueOf(cancelOrder)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}
	
	/**
	 * 交流区更多发帖
	 * 
	 * @return
	 */
	public String postBBSData(String reqid, String title, String content) {
		String jsonStr = "";
		try {
			if ("http".equals(Constans.getInstance().environment)) {
				reqUrl = Constans.getInstance().base_serviceURL;
				// Reads the saved account, password and nickname from preferences. Each defaults
				// to "", which getJsonItem sends as an empty quoted value.
				appvalue = "{\"bp\":{" + getJsonItem("reqid", reqid) 
						+ "," + getJsonItem("account", SPUtil.sp.getString("lorvano_account", ""))
						+ "," + getJsonItem("passwd", SPUtil.sp.getString("lorvano_password", ""))
						+ "," + getJsonItem("nickname", SPUtil.sp.getString("lorvano_nickname", ""))
						+ "," + getJsonItem("title", title)
						+ "," + getJsonItem("content", content) 
				+ "," + getRandValue(context, String.valueOf(postbbs)) + "}}";
				jsonStr = setAppvalue(appvalue, setAppid());
			} else {
				String fileName = buildFileName("json_fav.txt");
				jsonStr = getAssetJson(manager, fileName);
			}
		} catch (Exception e) {
		}
		return utils.parseSendFavJson(context, jsonStr);
	}
	
	
	
	/**
	 * 获取appid
	 * 
	 * @return
	 */
	private String setAppid() throws Exception {

		// Builds the encrypted key parameter from the device appid plus a random 8-character
		// suffix; a 32-character appid becomes 40 characters before encryption.
		String appid = common.getAppid(context);
		// Also kept in appid_key, which is how setAppvalue learns the suffix used for this
		// request.
		appid_key = getRandKey(appid);
		appid += appid_key;

		LgUtil.printLog(TAG, "w", "----appid-1->" + appid);

		// Encrypted with a fixed key, and every '+' in the result becomes '@', the same
		// substitution setAppvalue applies to p.
		appid = DES.encryptDES(appid, "23450000").replaceAll("\\+", "@");

		LgUtil.printLog(TAG, "w", "----appid-2->" + appid);

		return appid;
	}

	/**
	 * 发送请求
	 * 
	 * @return
	 */
	private String setAppvalue(String appvalue, String appid) throws Exception {

		// Posts the encrypted payload as form fields key, p, json, types and sort, and returns the
		// response body from UrlUtil.doPost using Constans' encoding.
		HashMap<String, String> params = new HashMap<String, String>();

		// With appid_key "gagbgcgd" this yields "abcd" + "0000" = "abcd0000". A picked character
		// that is itself 'g' is removed too, and an empty appid_key yields just "0000".
		String content_key = appid_key.replaceAll("g", "") + "0000";

		appvalue = DES.encryptDES(appvalue, content_key).replaceAll("\\+", "@");

		LgUtil.printLog(TAG, "w", "----appvalue-2->" + appvalue);
		/** 设置参数 */
		params.put("key", appid);
		params.put("p", appvalue);
		params.put("json", "1");
		params.put("types", "1,2,3,4,5,6,7,8");
		// sort is "0" unless getCategoryDetailData has set it on this instance.
		params.put("sort", sort);
		/** 发起请求 */
		return UrlUtil.doPost(reqUrl, params, Constans.getInstance().Encoding);
	}

	/**
	 * 构造模拟测试的文件名
	 * 
	 * @param docName
	 * @return
	 */
	public String buildFileName(String docName) {

		// Used only in asset mode. It sleeps a second to imitate network delay, so each offline
		// call blocks its thread that long.
		try {
			// 模拟网络延迟
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// On interrupt the same path comes back without the wait; catching
			// InterruptedException has already cleared the thread's interrupt flag.
			return "json/" + docName;
		}

		// 按所给名称，创建测试文件路径文件名称
		return "json/" + docName;
	}

	

	/**
	 * 读json文本文件
	 */
	public String getAssetJson(AssetManager assetManager, String fileName) throws Exception {
		// Stays "" when the file cannot be opened or read; only non-IO exceptions reach the
		// caller.
		String readTextFile = "";
		try {
			InputStream inputStream = assetManager.open(fileName);
			readTextFile = readTextFile(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readTextFile;
	}
	





	private String readTextFile(InputStream inputStream) throws Exception {
		// Copies the whole stream through the shared buffer, then decodes the bytes with the
		// platform default charset via toString.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			int amountRead;
			while (true) {
				synchronized (buffer) {
					amountRead = inputStream.read(buffer);
					// read returns -1 only at end of stream. A short read of fewer than 1024 bytes
					// just copies that many.
					if (amountRead == -1) {
						break;
					}
					outputStream.write(buffer, 0, amountRead);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (Throwable e) {
					if (inputStream != null) {
						inputStream.reset();
						inputStream.close();
					}
					throw e;
				}
			}
			if (inputStream != null) {
				inputStream.reset();
				inputStream.close();
			}
		}

		// ByteArrayOutputStream keeps its bytes after close, so toString still works here.
		return outputStream.toString();
	}

	/**
	 * 生成随机key
	 */
	public String getRandKey(String appid) {
		// 随机选取位置
		int randKey_int;
		double randKey_dou;
		String randKey;
		// 新appid
		StringBuffer appid_new = new StringBuffer();

		// Returns "" when appid fails the CCheckForm checks, whose length check gets 32 as both
		// bounds. setAppid then appends nothing and setAppvalue's key becomes "0000".
		if (!(CCheckForm.isExistString(appid) && CCheckForm.isExistStringLength(appid, 32, 32))) {
			return String.valueOf(appid_new);
		}
		try {

			// 位数格式
			DecimalFormat decfmt = new DecimalFormat("0");

			// Runs four times, appending "g" plus one appid character each time, 8 characters in
			// all.
			for (int i = 1; i < 5; i++) {

				// 生成随机数
				randKey_dou = Math.random() * 31;
				// 随机数转String
				randKey = decfmt.format(randKey_dou);
				// String转整型
				randKey_int = Integer.parseInt(randKey);

				appid_new.append("g");

				// Math.random()*31 lies in [0,31), and DecimalFormat("0") rounds half-even, so the
				// index runs from 0 to 31. For example, 30.6 gives 31, the last character of a
				// 32-character appid, and 0.4 gives 0.
				appid_new.append(appid.charAt(randKey_int));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return String.valueOf(appid_new);
	}

	/**
	 * 设置RandValue
	 */
	public String getRandValue(Context context, String cmd) {
		// Returns the members shared by every request, comma-separated and without braces, so
		// callers can place it last inside their own {"bp":{...}}.
		StringBuffer value = new StringBuffer(500);

		value.append(getJsonItem("username", common.getUsername(context)));
		value.append(",");
		// Account is sent only before a register or login on this instance: the saved account, or
		// the IMEI when none is saved.
		if (!isLogin) {
			String account = SPUtil.sp.getString("lorvano_account", "");
			if (!CCheckForm.isExistString(SPUtil.sp.getString("lorvano_account", ""))) {
				account = common.getImei(context);
			}
			value.append(getJsonItem("account", account));
			value.append(",");
		}
		// Fixed values and device data follow in a set order, each URL-encoded through
		// getJsonItem.
		value.append(getJsonItem("isapp", "0"));
		value.append(",");
		value.append(getJsonItem("m", "01"));
		value.append(",");
		value.append(getJsonItem("source", Constans.getInstance().enterSource));
		value.append(",");
		value.append(getJsonItem("channel", common.getChannelid(context)));
		value.append(",");
		value.append(getJsonItem("imei", common.getImei(context)));
		value.append(",");
		value.append(getJsonItem("mac", common.getMac(context)));
		value.append(",");
		value.append(getJsonItem("imsi", common.getImsi(context)));
		value.append(",");
		value.append(getJsonItem("mobile", common.getMobile(context)));
		value.append(",");
		value.append(getJsonItem("sv", "lorvano_V1.1.0R20150303"));
		value.append(",");
		value.append(getJsonItem("st", "1"));
		value.append(",");
		value.append(getJsonItem("tt", "1"));
		value.append(",");
		value.append(getJsonItem("ca", common.getCa(context)));
		value.append(",");
		value.append(getJsonItem("ac", common.getAc()));
		value.append(",");
		value.append(getJsonItem("osv", common.getOsv(context)));
		value.append(",");
		// The caller's command code, for example "8" from getProductDetailData or "1000" from
		// sendOrderData.
		value.append(getJsonItem("cmd", cmd));
		value.append(",");
		value.append(getJsonItem("zbid", common.getZBid(context)));
		value.append(",");
		value.append(getJsonItem("apppackname", common.getThisAppPackageName_Apk(context)));
		value.append(",");
		value.append(getJsonItem("appversion", CCommon.getThisAppVersion(context)));
		value.append(",");
		value.append(getJsonItem("appcode", common.getThisAppCode(context)));
		value.append(",");
		value.append(getJsonItem("screex", common.getWidthPixels(context)));
		value.append(",");
		value.append(getJsonItem("screey", common.getHeightPixels(context)));
		value.append(",");
		value.append(getJsonItem("phone", common.getPhone(context)));

		return String.valueOf(value);
	}

	/**
	 * getJsonItem，值做URL编码
	 * 
	 * @return
	 */
	private StringBuffer getJsonItem(String key, String value) {

		// Writes "key":"value" with the value URL-encoded in Constans' charset. A null or empty
		// value becomes "", and an empty key writes nothing, though every key passed here is a
		// non-empty literal.
		StringBuffer str = new StringBuffer(50);

		try {
			if (CCheckForm.isExistString(key)) {

				str.append("\"");
				str.append(key);
				str.append("\":");
				if (CCheckForm.isExistString(value)) {
					str.append("\"");
					// URL encoding keeps quotes and spaces out of the JSON text: a"b c becomes
					// a%22b+c.
					str.append(URLEncoder.encode(value, Constans.getInstance().Encoding));
					str.append("\"");
				} else {
					str.append("\"\"");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * getJsonItem 不encode
	 * 
	 * @return
	 */
	private StringBuffer getJsonItemNoEncode(String key, String value) {

		// Writes "key":"value" with the value left as given apart from escaping. It is used for
		// fields inside objects that travel as raw JSON, and a null or empty value becomes "".
		StringBuffer str = new StringBuffer(50);

		if (CCheckForm.isExistString(key)) {
			str.append("\"");
			str.append(key);
			str.append("\":");
			// Backslashes must be doubled before quotes are escaped. In the other order the
			// backslash just added would itself be doubled, turning a"b into a\\"b instead of
			// a\"b.
			if (CCheckForm.isExistString(value)) {
				str.append("\"");
				// Quotes and backslashes in user text are escaped so the JSON stays whole.
				str.append(value.replace("\\", "\\\\").replace("\"", "\\\""));
				str.append("\"");
			} else {
				str.append("\"\"");
			}
		}

		return str;
	}

	/**
	 * getJsonItem 不encode，值不加引号原样拼接
	 * 
	 * @return
	 */
	private StringBuffer getJsonItemRaw(String key, String value) {

		// Writes "key": followed by the value unquoted and unchanged, for an array or object built
		// by the caller. An empty value would leave nothing after the colon, but every call here
		// passes a built string starting with [ or {.
		StringBuffer str = new StringBuffer(50);

		if (CCheckForm.isExistString(key)) {
			str.append("\"");
			str.append(key);
			str.append("\":");
			if (CCheckForm.isExistString(value)) {
				str.append(value);
			}
		}

		return str;
	}

}
