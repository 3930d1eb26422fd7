/*
 * Parses several XML descriptor formats (content lists, animated content, head parts and profile
 * parts) into model objects with an XmlPullParser. Each public method that takes a path opens the
 * file, delegates to its InputStream overload, closes the stream and deletes the file. The stream
 * overloads walk parser events in one loop, keeping the last tag name and a section flag as shared
 * state, so TEXT events are dispatched by both the enclosing section and the current tag. A
 * scratch object is filled field by field and moved into a list when a closing tag is seen; then a
 * fresh one takes its place. Parse or number errors are printed and turned into a null result
 * instead of being thrown.
 */
package com.renvenix.facecon_cn.controller;

import com.renvenix.facecon_cn.model.out.FaceconContent;
import com.renvenix.facecon_cn.model.out.FaceconFrame;
import com.renvenix.facecon_cn.model.out.FaceconPackage;
import com.renvenix.facecon_cn.model.out.HairData;
import com.renvenix.facecon_cn.model.out.HeadPackage;
import com.renvenix.facecon_cn.model.out.PackageStuff;
import com.renvenix.facecon_cn.model.out.ProfileBGData;
import com.renvenix.facecon_cn.model.out.ProfileBodyData;
import com.renvenix.facecon_cn.model.out.ProfilePackage;
import com.renvenix.facecon_cn.model.out.ShapeData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLController {

	// tag
	static final String CONTENTS = "contents";
	static final String CONTENT = "content";
	static final String DATA = "data";
	static final String PACKAGE = "package";
	static final String REPEAT = "repeat";

	/**
	 * Leaf element names whose text is read; several of them (title, path, data, gender, thumb)
	 * are matched in more than one format, with the section flag deciding their target.
	 */
	static final String VERSION = "version";
	static final String TITLE = "title";
	static final String CONTENT_CNT = "content_cnt";
	static final String PATH = "path";
	static final String CATEGORY = "category";
	static final String FRAME_CNT = "frame_cnt";
	static final String REPRESENT_FRAME = "represent_frame";
	static final String INFO = "info";
	static final String STYLE = "style";
	static final String GENDER = "gender";

	/**
	 * Capitalised element names; the head parser uses them only to pick which list a following
	 * data element fills.
	 */
	static final String TYPE = "Type";
	static final String AGE = "Age";
	static final String HAIR_LENGTH = "HairLength";
	static final String HAIR_STYLE = "HairStyle";
	static final String EMOTION = "Emotion";

	static final String TAG = "tag";
	static final String FRAME = "frame";
	static final String FRAME_TAG = "frame_tag";
	static final String BG_IMG = "bg_img";
	static final String DECO_IMG = "deco_img";
	static final String FACEDECO_IMG = "facedeco_img";
	static final String BODY_IMG = "body_img";
	static final String HEADMASK_IMG = "headmask_img";
	static final String FEATURE_IMG = "feature_img";
	static final String HEAD_X = "head_x";
	static final String HEAD_Y = "head_y";
	static final String HEAD_ANGLE = "head_angle";
	static final String HEAD_SCALE = "head_scale";
	static final String DURATION = "duration";
	static final String ISHAIRDO = "isHairdo";
	static final String ISFEATURE = "isFeature";
	static final String ISSHAPE = "isShape";

	/**
	 * Head-package section and part element names; shape_pack switches parsing into shape mode
	 * until another section tag appears.
	 */
	static final String HAIR_PACK = "hair_pack";
	static final String HAIR_CNT = "hair_cnt";
	static final String BACK_SIDE = "backside";
	static final String FRONT_IN_LINE = "frontinline";
	static final String FRONT_OUT_LINE = "frontoutline";
	static final String FRONT_SIDE = "frontside";
	static final String THUMB = "thumb";

	static final String SHAPE_PACK = "shape_pack";
	static final String SHAPE_CNT = "shape_cnt";
	static final String LINE = "line";
	static final String MASK = "mask";
	static final String THUMB_IMG = "thumb_img";
	static final String BACK_OUT_LINE = "backoutline";
	static final String BACK_IN_LINE = "backinline";

	/**
	 * Opening this element in content XML sends frame fields into the profile frame rather than
	 * the frame list.
	 */
	static final String PROFILE = "profile";

	static final String BODY_PACK = "body_pack";
	static final String BODY_CNT = "body_cnt";
	static final String BODY = "body";

	static final String BG_PACK = "bg_pack";
	static final String BG_CNT = "bg_cnt";
	static final String BG = "bg";

	/**
	 * Reads a content-list XML, where each category element closes one PackageStuff and info-level
	 * title and data go to the FaceconPackage itself.
	 */
	public static FaceconPackage getFaceconPackage(InputStream in) {
		try {
			// The false flag excludes a leading UTF-8 byte order mark from the stream, so the
			// parser's first character is the XML itself.
			BOMInputStream is = new BOMInputStream(in, false,
					new ByteOrderMark[] { ByteOrderMark.UTF_8 });

			FaceconPackage f = new FaceconPackage();
			Reader ir = new InputStreamReader(is, "UTF-8");
			XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
			XmlPullParser parser = fac.newPullParser();
			parser.setInput(ir);

			int eventType = parser.getEventType();
			String tagName = null;
			// True from an info start tag until a content start tag; it decides whether title, tag
			// and data text belong to the whole package or to the current PackageStuff.
			boolean isInfoTitle = false;
			PackageStuff p = new PackageStuff();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Matched with the literal "content", the same value as CONTENT.
					if (tagName.equals(INFO))
						isInfoTitle = true;
					else if (tagName.equals("content"))
						isInfoTitle = false;
					break;
				case XmlPullParser.TEXT:
					if (parser.getText() == null)
						break;
					// Only pairs of spaces are removed, so indentation of three spaces leaves one:
					// "   5" becomes " 5", which Integer.parseInt rejects and the whole parse
					// returns null.
					String t = parser.getText().replaceAll("  ", "")
							.replaceAll("\n", "");
					if (t.length() == 0)
						break;

					// tagName also changes on end tags, so any non-blank text after a closing tag
					// is matched against that closing tag's name.
					if (tagName.equals(VERSION))
						f.setVersion(Integer.parseInt(t));
					else if (tagName.equals(CONTENT_CNT))
						f.setContentCount(Integer.parseInt(t));
					else if (tagName.equals(TITLE)) {
						if (isInfoTitle)
							f.setTitle(t);
						else
							p.setTitle(t);
					} else if (tagName.equals(GENDER))
						p.setGender(t);
					else if (tagName.equals(FRAME_CNT))
						p.setFrameCount(Integer.parseInt(t));
					else if (tagName.equals(REPRESENT_FRAME))
						p.setRepeat(Integer.parseInt(t));
					else if (tagName.equals(TAG)) {
						if (!isInfoTitle)
							p.setTagList(t);
					} else if (tagName.equals(DATA)) {
						// data under info lists style tags for the whole package; elsewhere it
						// adds a category to the current PackageStuff.
						if (isInfoTitle)
							f.getTagStyleList().add(t);
						else
							p.getCategoryList().add(t);
					} else if (tagName.equals(PATH))
						p.setPath(t);

					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();

					// A category closing outside info commits the current PackageStuff, even one
					// without a title; such entries are pruned after the loop.
					if (tagName.equals(CATEGORY) && !isInfoTitle) {
						f.getPackagelist().add(p);
						p = new PackageStuff();
					}
					break;
				}

				eventType = parser.next();
			}

			// Decrementing i after a removal re-checks the element that shifted into slot i: for
			// titles [null, null, "A"], i stays 0 through both removals and "A" survives at index
			// 0.
			for (int i = 0; i < f.getPackagelist().size(); i++) {
				if (f.getPackagelist().get(i).getTitle() == null) {
					f.getPackagelist().remove(i);
					i--;
				}
			}

			return f;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * The inner call returns null rather than throwing on bad XML, so the close and delete still
	 * run and a malformed file is removed.
	 */
	public static FaceconPackage getFaceconPackage(String xmlFilePath) {

		try {
			FileInputStream fi = new FileInputStream(xmlFilePath);
			FaceconPackage f = getFaceconPackage(fi);
			fi.close();
			// The source file is deleted once read; only an exception while opening or closing
			// keeps it.
			new File(xmlFilePath).delete();
			return f;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads animated-content XML: info gives the title, gender, counts and emotion or category
	 * lists, the profile element gives one FaceconFrame, and each frame element adds one to the
	 * frame list.
	 */
	public static FaceconContent getFaceconContent(InputStream in) {

		try {
			BOMInputStream is = new BOMInputStream(in, false,
					new ByteOrderMark[] { ByteOrderMark.UTF_8 });

			Reader ir = new InputStreamReader(is, "UTF-8");
			XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
			XmlPullParser parser = fac.newPullParser();
			parser.setInput(ir);
			FaceconContent f = new FaceconContent();
			int eventType = parser.getEventType();
			String tagName = null;
			// Section flag: 0 for info, 1 for profile, 2 for frame, set by the last of those start
			// tags and kept for everything nested inside.
			int flag = 0;
			FaceconFrame ff = new FaceconFrame();
			// 1 after an Emotion start tag and 2 after a category start tag inside info; data text
			// goes to the emotion or category list accordingly, and to neither while still 0.
			int isEmotionTag = 0;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:

					tagName = parser.getName();
					if (tagName.equals(INFO)) // 0
						flag = 0;
					else if (tagName.equals(PROFILE)) // 1
						flag = 1;
					else if (tagName.equals(FRAME)) // 2
						flag = 2;

					if (flag == 0) {
						if (tagName.equals(EMOTION)) {
							isEmotionTag = 1;
						} else if (tagName.equals(CATEGORY)) {
							isEmotionTag = 2;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// A frame is committed only after its frame_tag text has been seen, so
					// frame_tag must be the last field of each frame: fields after it go into the
					// next FaceconFrame.
					if (ff.getTag() != null) {
						if (flag == 1 && tagName.equals(FRAME_TAG))
							f.setProfile(ff);
						else if (flag == 2 && tagName.equals(FRAME_TAG))
							f.getFrameList().add(ff);

						// The reset happens on any closing tag once a tag is set, not only on
						// frame_tag, so a frame without a frame_tag never resets and its fields
						// leak into the next one.
						ff = new FaceconFrame();
					}
					break;
				case XmlPullParser.TEXT:
					if (parser.getText() == null)
						break;
					String t = parser.getText().replaceAll("  ", "")
							.replaceAll("\n", "");
					if (t.length() == 0)
						break;

					// Profile and frame share one field mapping and differ only in where the
					// finished frame is stored.
					switch (flag) {
					case 0: // 전역정보
						if (tagName.equals(TITLE)) {
							f.setTitle(t);
						} else if (tagName.equals(GENDER)) {
							f.setGender(t);
						} else if (tagName.equals(FRAME_CNT)) {
							f.setFrameCount(Integer.parseInt(t));
						} else if (tagName.equals(REPRESENT_FRAME))
							f.setRepresentFrame(Integer.parseInt(t));
						else if (tagName.equals(DATA))
							switch (isEmotionTag) {
							case 1:
								f.getEmotionList().add(t);
								break;
							case 2:
								f.getCategoryList().add(t);
								break;
							}

						break;
					case 1: // 프로필
					case 2: // 프레임
						if (tagName.equals(BG_IMG))
							ff.setBgImg(t);
						else if (tagName.equals(DECO_IMG))
							ff.setDecoImg(t);
						else if (tagName.equals(FACEDECO_IMG))
							ff.setFaceDecoImg(t);
						else if (tagName.equals(BODY_IMG))
							ff.setBodyImg(t);
						else if (tagName.equals(HEADMASK_IMG))
							ff.setHeadmaskImmg(t);
						else if (tagName.equals(FEATURE_IMG))
							ff.setFeatureImg(t);
						else if (tagName.equals(HEAD_X))
							ff.setHeadX(Integer.parseInt(t));
						else if (tagName.equals(HEAD_Y))
							ff.setHeadY(Integer.parseInt(t));
						else if (tagName.equals(HEAD_ANGLE))
							ff.setHeadAngle(Float.parseFloat(t));
						else if (tagName.equals(DURATION))
							ff.setDuration(Long.parseLong(t));
						else if (tagName.equals(HEAD_SCALE))
							ff.setHeadScale(Float.parseFloat(t));
						else if (tagName.equals(ISHAIRDO))
							ff.setHairDo(Boolean.parseBoolean(t));
						else if (tagName.equals(ISFEATURE))
							ff.setFeature(Boolean.parseBoolean(t));
						else if (tagName.equals(ISSHAPE))
							ff.setShape(Boolean.parseBoolean(t));
						else if (tagName.equals(FRAME_TAG))
							ff.setTag(t);

						break;
					}

					break;

				}

				eventType = parser.next();
			}
			return f;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Same open, parse, close and delete sequence as the content-list version, returning null if
	 * any step throws.
	 */
	public static FaceconContent getFaceconContent(String xmlFilePath) {

		try {

			FileInputStream fi = new FileInputStream(xmlFilePath);
			FaceconContent f = getFaceconContent(fi);
			fi.close();
			new File(xmlFilePath).delete();
			return f;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses a head package and turns each part path into one joined to the XML file's directory.
	 */
	public static HeadPackage getHeadPackage(String xmlFilePath) {

		try {
			File f = new File(xmlFilePath);
			FileInputStream fi = new FileInputStream(f);
			HeadPackage headPackage = getHeadPackage(fi);
			fi.close();
			// The directory is everything before the last "/": "/data/pack/head.xml" gives
			// "/data/pack". A path with no "/" gives substring(0, -1), which throws, so the result
			// is null and the file is kept.
			headPackage.setPath(xmlFilePath.substring(0,
					xmlFilePath.lastIndexOf("/")));

			for (int i = 0; i < headPackage.getHairList().size(); i++) {
				HairData d = headPackage.getHairList().get(i);
				// Joins with File.separator; with a hair path "hair\01" already converted on a "/"
				// system, the result is "/data/pack/hair/01".
				d.setPath(headPackage.getPath() + File.separator + d.getPath());
			}

			for (int i = 0; i < headPackage.getShapeList().size(); i++) {
				ShapeData d = headPackage.getShapeList().get(i);
				d.setPath(headPackage.getPath() + File.separator + d.getPath());
			}

			// Deleted only after every path is rebuilt; if the stream overload returned null,
			// setPath throws first and the file stays.
			f.delete();
			return headPackage;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Reads head-part XML in which info holds counts and each contents element inside hair_pack or
	 * shape_pack describes one HairData or ShapeData.
	 */
	public static HeadPackage getHeadPackage(InputStream in) {
		try {
			BOMInputStream is = new BOMInputStream(in, false,
					new ByteOrderMark[] { ByteOrderMark.UTF_8 });
			Reader ir = new InputStreamReader(is, "UTF-8");
			XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
			XmlPullParser parser = fac.newPullParser();
			parser.setInput(ir);

			HeadPackage headPackage = new HeadPackage();
			HairData hairData = new HairData();
			ShapeData shapeData = new ShapeData();
			int eventType = parser.getEventType();
			String tagName = null;
			// flag picks the section (info, hair or shape); dataFlag records the last Type, Age,
			// HairLength or HairStyle start tag, which decides the list for following data text.
			int flag = 0, dataFlag = 0;
			final int INFO_FLAG = 0, HAIR_FLAG = 1, SHAPE_FLAG = 2;
			final int TYPE_FLAG = 0, AGE_FLAG = 1, HAIR_LENGTH_FLAG = 2, HAIR_STYLE_FLAG = 3;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals(INFO))
						flag = INFO_FLAG;
					else if (tagName.equals(HAIR_PACK))
						flag = HAIR_FLAG;
					else if (tagName.equals(SHAPE_PACK))
						flag = SHAPE_FLAG;

					// dataFlag starts at TYPE_FLAG, and data text under Type, or before any of
					// these tags, is not stored anywhere.
					if (tagName.equals(TYPE))
						dataFlag = TYPE_FLAG;
					else if (tagName.equals(AGE))
						dataFlag = AGE_FLAG;
					else if (tagName.equals(HAIR_LENGTH))
						dataFlag = HAIR_LENGTH_FLAG;
					else if (tagName.equals(HAIR_STYLE))
						dataFlag = HAIR_STYLE_FLAG;

					break;
				case XmlPullParser.TEXT:
					if (parser.getText() == null)
						break;
					String t = parser.getText().replaceAll("  ", "")
							.replaceAll("\n", "");
					if (t.length() == 0)
						break;

					// version is accepted in any section, before the section switch.
					if (tagName.equals(VERSION))
						headPackage.setVersion(Integer.parseInt(t));
					switch (flag) {
					case INFO_FLAG:
						if (tagName.equals(TITLE))
							headPackage.setTitle(t);
						else if (tagName.equals(HAIR_CNT))
							headPackage.setHairCount(Integer.parseInt(t));
						else if (tagName.equals(SHAPE_CNT))
							headPackage.setShapeCount(Integer.parseInt(t));
						else if (tagName.equals(DATA))
							;
						break;
					case HAIR_FLAG:
						if (tagName.equals(TITLE))
							hairData.setTitle(t);
						else if (tagName.equals(PATH))
							hairData
									.setPath(t.replace("\\", File.separator));
						else if (tagName.equals(GENDER)) {
							// Gender codes: "female" is 2, "male" is 0, and any other text, such
							// as "unisex", is 1.
							if (t.equals("female"))
								hairData.setGender(2);
							else if (t.equals("male"))
								hairData.setGender(0);
							else
								hairData.setGender(1);
						} else if (tagName.equals(FRONT_OUT_LINE))
							hairData.setStrFrontOutLine(t);
						else if (tagName.equals(FRONT_IN_LINE))
							hairData.setStrFrontInLine(t);
						else if (tagName.equals(FRONT_SIDE))
							hairData.setStrFrontSide(t);
						else if (tagName.equals(THUMB))
							hairData.setStrThumb(t);
						else if (tagName.equals(DATA)) {
							switch (dataFlag) {
							case AGE_FLAG:
								hairData.getAgeList().add(t);
								break;
							case HAIR_LENGTH_FLAG:
								hairData.getHairLengthList().add(t);
								break;
							case HAIR_STYLE_FLAG:
								hairData.getHairStyleList().add(t);
								break;
							}
						}
						break;

					case SHAPE_FLAG:
						if (tagName.equals(TITLE))
							shapeData.setTitle(t);
						else if (tagName.equals(PATH))
							shapeData.setPath(t.replace("\\", File.separator));
						else if (tagName.equals(GENDER)) {
							if (t.equals("female"))
								shapeData.setGender(2);
							else if (t.equals("male"))
								shapeData.setGender(0);
							else
								shapeData.setGender(1);
						} else if (tagName.equals(LINE))
							shapeData.setStrLine(t);
						else if (tagName.equals(MASK))
							shapeData.setStrMask(t);
						else if (tagName.equals(THUMB))
							shapeData.setStrThumb(t);
						break;
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// Closing a contents element commits the scratch hair or shape object for the
					// current section; in the info section nothing is added.
					if (tagName.equals(CONTENTS)) {
						switch (flag) {
						case HAIR_FLAG:
							headPackage.getHairList().add(hairData);
							hairData = new HairData();
							break;
						case SHAPE_FLAG:
							headPackage.getShapeList().add(shapeData);
							shapeData = new ShapeData();
							break;
						}
					}
					break;
				}

				eventType = parser.next();
			}

			return headPackage;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Profile counterpart of getHeadPackage(String): same directory rule from the last "/", same
	 * path joining for backgrounds and bodies, and the file is deleted only when all of that
	 * succeeds.
	 */
	public static ProfilePackage getProfilePackage(String xmlFilePath) {

		try {
			File f = new File(xmlFilePath);
			FileInputStream fi = new FileInputStream(f);
			ProfilePackage profilePackage = getProfilePackage(fi);
			fi.close();
			profilePackage.setPath(xmlFilePath.substring(0,
					xmlFilePath.lastIndexOf("/")));

			for (int i = 0; i < profilePackage.getBgList().size(); i++) {
				ProfileBGData d = profilePackage.getBgList().get(i);
				d.setPath(profilePackage.getPath() + File.separator
						+ d.getPath());
			}

			for (int i = 0; i < profilePackage.getBodyList().size(); i++) {
				ProfileBodyData d = profilePackage.getBodyList().get(i);
				d.setPath(profilePackage.getPath() + File.separator
						+ d.getPath());
			}

			f.delete();
			return profilePackage;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;

		}
	}

	/**
	 * Reads profile-part XML in which bg_pack and body_pack sections hold content elements, each
	 * becoming one ProfileBGData or ProfileBodyData.
	 */
	public static ProfilePackage getProfilePackage(InputStream in) {
		try {
			BOMInputStream is = new BOMInputStream(in, false,
					new ByteOrderMark[] { ByteOrderMark.UTF_8 });
			Reader ir = new InputStreamReader(is, "UTF-8");
			XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
			XmlPullParser parser = fac.newPullParser();
			parser.setInput(ir);

			ProfilePackage profilePackage = new ProfilePackage();
			ProfileBGData bgData = new ProfileBGData();
			ProfileBodyData bodyData = new ProfileBodyData();
			int eventType = parser.getEventType();
			String tagName = null;
			int flag = 0;
			final int INFO_FLAG = 0, BG_FLAG = 1, BODY_FLAG = 2;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals(INFO))
						flag = INFO_FLAG;
					else if (tagName.equals(BG_PACK))
						flag = BG_FLAG;
					else if (tagName.equals(BODY_PACK))
						flag = BODY_FLAG;

					break;
				case XmlPullParser.TEXT:
					if (parser.getText() == null)
						break;
					// Stricter trimming than the other parsers: tabs and every space are removed,
					// so a title "Blue Sky" is stored as "BlueSky" and paths cannot contain
					// spaces.
					String t = parser.getText().replaceAll("  ", "")
							.replaceAll("\n", "").replaceAll("\\t", "");
					t = t.replaceAll("  ", "");
					t = t.replaceAll(" ", "");
					if (t.length() == 0 || t.equals(""))
						break;

					if (tagName.equals(VERSION))
						profilePackage.setVersion(Integer.parseInt(t));
					switch (flag) {
					case INFO_FLAG:
						if (tagName.equals(TITLE))
							profilePackage.setTitle(t);
						else if (tagName.equals(BG_CNT))
							profilePackage.setBgCount(Integer.parseInt(t));
						else if (tagName.equals(BODY_CNT))
							profilePackage.setBodyCount(Integer.parseInt(t));
						break;

					case BG_FLAG:
						if (tagName.equals(TITLE))
							bgData.setTitle(t);
						else if (tagName.equals(PATH))
							bgData.setPath(t.replace("\\", File.separator));
						else if (tagName.equals(BG))
							bgData.setStrBg(t);
						else if (tagName.equals(THUMB))
							bgData.setStrThumb(t);

						break;
					case BODY_FLAG:
						if (tagName.equals(TITLE))
							bodyData.setTitle(t);
						else if (tagName.equals(PATH))
							bodyData.setPath(t.replace("\\", File.separator));
						else if (tagName.equals(GENDER)) {
							// Same gender codes as the head parser: female 2, male 0, anything
							// else 1.
							if (t.equals("female"))
								bodyData.setGender(2);
							else if (t.equals("male"))
								bodyData.setGender(0);
							else
								bodyData.setGender(1);
						} else if (tagName.equals(BODY))
							bodyData.setBody(t);
						else if (tagName.equals(THUMB))
							bodyData.setStrThumb(t);

						break;
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// Here each part is closed by content rather than contents as in the head
					// format; a content closing in the info section is ignored.
					if (tagName.equals(CONTENT)) {
						switch (flag) {
						case BG_FLAG:
							profilePackage.getBgList().add(bgData);
							bgData = new ProfileBGData();
							break;
						case BODY_FLAG:
							profilePackage.getBodyList().add(bodyData);
							bodyData = new ProfileBodyData();
							break;
						}
					}
					break;
				}

				eventType = parser.next();
			}

			return profilePackage;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}
}
