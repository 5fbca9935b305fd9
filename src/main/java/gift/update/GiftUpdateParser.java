/*
 * Parses a gift-store update XML reply into a Bundle holding the return code and message. When the
 * code is "00" or "0", it also rebuilds several singleton stores from the same document. The
 * category ids read from update_info drive the later steps: categories missing from productList
 * are purged, and products are read per remaining category. Promo banners, the category list,
 * product records and the update times are each cleared and refilled before being saved through
 * the context. The whole parse runs under the instance lock because it writes the shared fields
 * bundle and returnNodes.
 */
package gift.update;

import android.content.Context;
import android.os.Bundle;

import com.ixvinix.talrenor.dbinfo.gift.CategoryList;
import com.ixvinix.talrenor.dbinfo.gift.GiftProductInfo;
import com.ixvinix.talrenor.dbinfo.gift.GiftStoreInfo;
import com.ixvinix.talrenor.dbinfo.gift.PromoBanner;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import network.BundleResponseBase;
import app.util.AppUtils;

/**
 * 解析禮物商店更新資訊 (giftplus_return) 的 XML 回應
 */
public final class GiftUpdateParser extends BundleResponseBase {

	/**
	 * Passed to the store calls that take a context (reads, deletes and saves), so it has to be
	 * set before parseResponse runs.
	 */
	public Context context;
	/**
	 * Keeps the giftplus_return matches from the last parse after the method returns.
	 */
	public NodeList returnNodes;

	/**
	 * Returns null for null input or a missing ret_code, and a null bundle after any exception. A
	 * non-success code or a missing update_info returns a bundle holding only
	 * Return_code/Return_msg. If there is not exactly one giftplus_return, the bundle field is
	 * returned as it already stands.
	 */
	public Bundle parseResponse(byte[] responseStream) {
		synchronized (this) {
			InputStream is = null;
			Bundle b = null;

			try {
				// Null input returns before any store or the bundle field is touched.
				if (responseStream == null) {
					b = null;
					return b;
				}
				
				// Called with the context before parsing; its return value is not used here.
				GiftStoreInfo.getInsance().getUpdateTime(this.context);
				is = new ByteArrayInputStream(responseStream);

				DocumentBuilder mDocumentBuilder = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();

				Document document = mDocumentBuilder.parse(is);

				returnNodes = document.getElementsByTagName("giftplus_return");
				// Zero or several giftplus_return elements skip all parsing.
				if (returnNodes != null && returnNodes.getLength() == 1) {

					Element e = (Element) returnNodes.item(0);
					Element retcode = (Element) e.getElementsByTagName(
							"ret_code").item(0);

					Element retmsg = (Element) e
							.getElementsByTagName("ret_msg").item(0);
					Element updateinfo = (Element) e.getElementsByTagName(
							"update_info").item(0);

					// A fresh bundle is stored before ret_code is checked, so the field holds an
					// empty bundle even when ret_code is missing and null is returned.
					this.bundle = new Bundle();
					if (retcode != null) {

						((Bundle) this.bundle).putString("Return_code",
								getElementText(retcode));

						String reply_msg = null;

						if (retmsg != null) {
							reply_msg = getElementText(retmsg);
							((Bundle) this.bundle).putString("Return_msg", reply_msg);
						}

						// Only "00" or "0" count as success; any other code, e.g. "99", returns
						// the bundle with just the code and message and leaves every store
						// unchanged.
						boolean getNodelement = "00".equals(getElementText(retcode));

						if (!getNodelement) {
							getNodelement = "0".equals(getElementText(retcode));

							if (!getNodelement) {
								return (Bundle) this.bundle;
							}
						}

						if (!(AppUtils.isBlank(reply_msg))
								&& !(reply_msg.equals("no data"))) {

						}

						// Category ids from update_info; the removal step trims this list, and it
						// decides which product blocks are read later.
						ArrayList<String> categoryList = new ArrayList<String>();
						GiftStoreInfo giftStoreInfo = null;

						if (updateinfo != null) {
							giftStoreInfo = GiftStoreInfo
									.getInsance();

							// infoName and infoTime are static parallel lists, reached here
							// through the instance and later through the class. Slot 0 holds the
							// promoList time, slot 1 the categoryList time, and slots 2 onward
							// hold categories.
							giftStoreInfo.infoName.clear();
							giftStoreInfo.infoTime.clear();

							Element promoListLastupdate = (Element) updateinfo
									.getElementsByTagName(
											"promoList_last_update")
									.item(0);
							Element categoryListLastupdate = (Element) updateinfo
									.getElementsByTagName(
											"categoryList_last_update")
									.item(0);

							Element category = (Element) updateinfo
									.getElementsByTagName(
											"category_last_update")
									.item(0);

							String promoListUpdateTime = null;

							if (promoListLastupdate != null) {
								promoListUpdateTime = getElementText(promoListLastupdate);
							}
							String categoryListUpdateTime = null;

							if (categoryListLastupdate != null) {
								categoryListUpdateTime = getElementText(categoryListLastupdate);
							}

							// Blank times become "" so slots 0 and 1 are always filled and
							// category entries stay at i + 2.
							if (AppUtils.isBlank(promoListUpdateTime)) {
								promoListUpdateTime = "";
							}

							if (AppUtils.isBlank(categoryListUpdateTime)) {
								categoryListUpdateTime = "";
							}

							giftStoreInfo.infoName.add(0,
									"promoList_last_update");
							giftStoreInfo.infoTime.add(0, promoListUpdateTime);

							giftStoreInfo.infoName.add(1,
									"categoryList_last_update");
							giftStoreInfo.infoTime.add(1,
									categoryListUpdateTime);

							// Example: items named a and b give infoName [promoList_last_update,
							// categoryList_last_update, a, b], with each item's text at the same
							// index in infoTime.
							if (category != null) {
								NodeList categoryItems = category
										.getElementsByTagName("item");

								for (int i = 0; i < categoryItems.getLength(); i++) {
									Element categories = (Element) categoryItems.item(i);

									String categoryId = categories
											.getAttribute("name");
									String categoryName = getElementText(categories);

									// 前兩筆為 promoList 與 categoryList 的更新時間
									giftStoreInfo.infoName.add(i + 2,
											categoryId);
									giftStoreInfo.infoTime.add(i + 2,
											categoryName);

									categoryList.add(categoryId);
								}
							}
						} else {
							return (Bundle) this.bundle;
						}

						Element promoList = (Element) e.getElementsByTagName(
								"promoList").item(0);

						if (promoList != null) {
							NodeList promoItem = promoList
									.getElementsByTagName("promo_item");

							// Stored banner records, the static banner lists and the cached banner
							// content are all emptied before refilling, so banners absent from
							// this reply are dropped.
							PromoBanner banner = PromoBanner.getInsance();

							banner.delAllRecord(this.context);

							PromoBanner.PromoName.clear();
							PromoBanner.PromoId.clear();
							PromoBanner.PromoUrl.clear();
							PromoBanner.CategoryId.clear();
							PromoBanner.ContentId.clear();
							PromoBanner.Downloaded.clear();

							GiftContentManager instance = GiftContentManager
									.getInstance();

							instance.clearPromoBannerContent(context);

							// ldpi or mdpi devices get pic_url_little; any other dpi value gets
							// pic_url_large.
							boolean ldpi = "ldpi".equals(AppPreferences2
									.getDpi());
							String picKey = "pic_url_large";

							if (!ldpi) {
								boolean mdpi = "mdpi".equals(AppPreferences2
										.getDpi());

								if (!mdpi) {
									picKey = "pic_url_large";
								} else {
									picKey = "pic_url_little";
								}

							} else {
								picKey = "pic_url_little";
							}

							String promoId = null;

							// Each promo_item's name attribute is also a tag name under the root;
							// e.g. name="p1" reads the first item inside <p1>. If no such element
							// exists, the cast result is null, dereferencing it throws, and the
							// catch nulls the bundle.
							for (int i = 0; i < promoItem.getLength(); i++) {
								Element promoName = (Element) promoItem
										.item(i);
								promoId = promoName
										.getAttribute("name");
								
								String promoNameText = getElementText(promoName);
								Element contentItem = (Element) e
										.getElementsByTagName(promoId).item(0);

								Element promo = (Element) contentItem
										.getElementsByTagName("item").item(0);
								Element contentId = (Element) promo
										.getElementsByTagName("contentid")
										.item(0);
								
							
								Element urlName = (Element) promo
										.getElementsByTagName(picKey).item(0);
								Element categoryIdItem = (Element) promo
										.getElementsByTagName("category_item")
										.item(0);

								String cid = null;
								String categoryId = null;

								String url = getElementText(urlName);
								
								
								

								if (contentId != null) {
									cid = getElementText(contentId);
								}
								if (categoryIdItem != null) {
									categoryId = getElementText(categoryIdItem);
								}

								// The six static lists stay index-aligned per promo; Downloaded
								// starts at -1 for every promo.
								PromoBanner.PromoName.add(i, promoNameText);
								PromoBanner.PromoId.add(i, promoId);
								PromoBanner.PromoUrl.add(i, url);
								PromoBanner.CategoryId.add(i, categoryId);
								PromoBanner.ContentId.add(i, cid);
								PromoBanner.Downloaded.add(-1);

							}
							// Saves the rebuilt banner lists through the context.
							banner.setPromoBanner(this.context);
						}
						
						Element product = (Element) e
								.getElementsByTagName("productList").item(0);
						if (product != null) {
							Element category = (Element) product
									.getElementsByTagName("category").item(0);

							Element categoryItem = null;
							// CategoryList's static lists are rebuilt from productList; a repeated
							// id keeps only its first name.
							if (category != null) {
								
								NodeList categoryItems = category
										.getElementsByTagName("item");

								CategoryList categoryInsance = CategoryList
										.getInsance();

								CategoryList.categoryId.clear();
								CategoryList.categoryName.clear();

								for (int i = 0; i < categoryItems.getLength(); i++) {
									categoryItem = (Element) categoryItems.item(i);
									String categoryId = null;

									String categoryName = null;

									categoryId = categoryItem
											.getAttribute("name");
									categoryName = getElementText(categoryItem);
									if (!CategoryList.categoryId
											.contains(categoryId)) {
										CategoryList.categoryName
												.add(categoryName);
										CategoryList.categoryId
												.add(categoryId);
									}

								}

								// Ids listed in update_info but absent from productList are
								// purged. Example: update_info a, b, c and productList a, c remove
								// b, so the product loop below visits only a and c.
								ArrayList<String> removeCategory = new ArrayList<String>();

								for (int j = 0; j < categoryList.size(); j++) {
									String categoryId = categoryList.get(j);
									if (!CategoryList.categoryId
											.contains(categoryId)) {
										removeCategory.add(categoryId);
									}
								}

								if (removeCategory.size() > 0) {
									for (int j = 0; j < removeCategory.size(); j++) {
										String removedCategoryId = removeCategory
												.get(j);

										// Removing from categoryList while walking removeCategory
										// keeps this loop's indices unaffected.
										categoryList.remove(removedCategoryId);

										GiftStoreInfo
												.removeCategory(removedCategoryId);

										CategoryList.getInsance()
												.deleteCategory(context,
														removedCategoryId);

										GiftContentManager
												.getInstance()
												.clearCategoryGiftContent(
														context, removedCategoryId);

									}
								}
								categoryInsance.setCategoryList(
										this.context);
							} else {
								// Without a category element, every infoName entry, including the
								// two fixed time keys, goes to removeCategory. The lists are then
								// emptied, so the final update-time save is skipped.
								if (GiftStoreInfo.infoName != null
										&& GiftStoreInfo.infoName.size() > 0) {
									for (int i = 0; i < GiftStoreInfo.infoName
											.size(); i++) {
										GiftStoreInfo.removeCategory(
												GiftStoreInfo.infoName.get(i));
									}

									GiftStoreInfo.infoName.clear();
									GiftStoreInfo.infoTime.clear();
								}
							}
						}

						ArrayList<HashMap<String, Object>> contentMaps = new ArrayList<HashMap<String, Object>>();
						GiftProductInfo giftProductInfo = GiftProductInfo
								.getInsance();

						// Product thumbnails use pic_url_s_little for ldpi or mdpi and
						// pic_url_s_large otherwise.
						boolean ldpi = "ldpi".equals(AppPreferences2
								.getDpi());
						String picKey = "pic_url_s_little";

						if (!ldpi) {
							boolean mdpi = "mdpi".equals(AppPreferences2
									.getDpi());

							if (!mdpi) {
								picKey = "pic_url_s_large";
							} else {
								picKey = "pic_url_s_little";
							}

						} else {
							picKey = "pic_url_s_little";
						}

						// A category whose id has no matching element under productList, or when
						// productList is absent, keeps its previously stored products. A matching
						// one has its records for the current language deleted before being
						// re-added.
						for (int i = 0; i < categoryList.size(); i++) {

							String categoryId = categoryList.get(i);
							Element categoryInfo = product == null ? null : (Element) product
									.getElementsByTagName(categoryId)
									.item(0);

							if (categoryInfo != null) {
								giftProductInfo.delCategoryRecord(
										context,
										AppUtils.getLanguageCode(),
										categoryId);

								NodeList products = categoryInfo
										.getElementsByTagName("item");

								if (products != null) {
									ArrayList<String> contentIdList = new ArrayList<String>();
									for (int j = 0; j < products
											.getLength(); j++) {
										Element productInfo = (Element) products
												.item(j);

										Element contentIdItem = (Element) productInfo
												.getElementsByTagName(
														"contentid").item(0);
										String contentId = getElementText(contentIdItem);

										Element picUrlItem = (Element) productInfo
												.getElementsByTagName(
														picKey).item(0);
										String picUrlStore = getElementText(picUrlItem);

										Element contentNameItem = (Element) productInfo
												.getElementsByTagName(
														"content_name")
												.item(0);
										// Every "amp;" is replaced by "&", e.g. parsed text "Tea
										// amp; Cake" becomes "Tea & Cake".
										String contentName = getElementText(
												contentNameItem)
												.replaceAll("amp;", "&");

										Element contentSItem = (Element) productInfo
												.getElementsByTagName(
														"content_s").item(0);
										String contentS = getElementText(contentSItem);

										Element priceItem = (Element) productInfo
												.getElementsByTagName(
														"price").item(0);
										String price = getElementText(priceItem);
                                        
										
										
										Element priceMemoItem = (Element) productInfo
												.getElementsByTagName(
														"price_memo")
												.item(0);
										String priceMemo = getElementText(priceMemoItem);

										Element actpriceItem = (Element) productInfo
												.getElementsByTagName(
														"actprice").item(0);
										String actprice = getElementText(actpriceItem);
                                        
										
										// Ids are collected in document order and published per
										// category below.
										contentIdList.add(contentId);

										// One row per product: the store name is always empty,
										// DOWNLOADED starts at -1, and the language is the current
										// one.
										HashMap<String, Object> data = new HashMap<String, Object>();
										data.put("CONTENT_ID",
												contentId);
										data.put("PROD_CONTENT_NAME",
												contentName);
										data.put("PROD_CONTENT_S",
												contentS);
										data.put("PROD_PIC_URL_S",
												picUrlStore);
										data.put("PROD_STORE_NAME",
												"");
										data.put("PROD_ACT_PRICE",
												actprice);
										data.put("PROD_PRICE",
												price);
										data.put("PROD_PRICE_MEMO",
												priceMemo);
										data.put("PROD_LANG",
												AppUtils.getLanguageCode());
										data.put("CATEGORY_ID",
												categoryId);
										data.put("DOWNLOADED",
												-1);

										contentMaps.add(data);
									}
									// Only non-empty id lists are put, so a category with no items
									// keeps any earlier map entry.
									if (contentIdList.size() > 0) {
										GiftContentManager.getInstance()
										.getCategoryGiftContentMap()
										.put(categoryId,contentIdList);
									}
								}
							}
						}

						// Products from all categories are saved in a single call.
						if (contentMaps.size() > 0) {
							giftProductInfo.setProductInfo(this.context,
									contentMaps);
						}

						// giftStoreInfo is non-null here, since a missing update_info returned
						// earlier; stored times are replaced only when the info lists are
						// non-empty.
						if (GiftStoreInfo.infoName != null
								&& GiftStoreInfo.infoName.size() > 0) {
							giftStoreInfo.delAllRecord(this.context);
							giftStoreInfo.setUpdateTime(this.context);
						}
					} else {
						// A missing ret_code returns null even though the bundle field holds an
						// empty bundle.
						return null;
					}

				}

			} catch (Exception e) {
				// Stores are updated step by step, so an exception partway leaves earlier steps
				// applied while the bundle becomes null.
				this.bundle = null;
				LogUtil.logException(e);

			} finally {
				// Closes the byte stream on every path, and any error from close is ignored.
				if (is != null) {
					try {
						is.close();
					} catch (Exception closeError) {
					}
				}
			}

			return (Bundle) this.bundle;
		}

	}

	/**
	 * Passes its argument unchanged to the BundleResponseBase constructor.
	 */
	public GiftUpdateParser(int i) {
		super(i);
	}

}
