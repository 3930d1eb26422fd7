package com.renvenix.facecon_cn.controller.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class FaceDetector {
	private CascadeClassifier facePath			= null;
	private CascadeClassifier eyesPath			= null;
	private CascadeClassifier mouthPath			= null;

	public FaceDetector(Context context){
		initWithCascadeClassifier(context, "facecascade");
		initWithCascadeClassifier(context, "eyecascade");
		initWithCascadeClassifier(context, "mouthcascade");
	}


	public void initWithCascadeClassifier(Context context, String file){
		int 				res			= 0;

		// Any other name leaves res at 0, which openRawResource rejects with
		// Resources.NotFoundException.
		if(file.equals("facecascade")){
			res = R.raw.haarcascade_frontalface_alt;

		}else if(file.equals("eyecascade")){
			res = R.raw.haarcascade_eye_tree_eyeglasses;

		}else if(file.equals("mouthcascade")){
			res = R.raw.haarcascade_mouth;
		}

		InputStream 		fis			= context.getResources().openRawResource(res);
		// CascadeClassifier loads from a file path, so the raw resource is copied to a private
		// file, overwriting it on every call.
		File 				fDir		= context.getDir(file, Context.MODE_PRIVATE);		
		File 				ffDir		= new File(fDir, "lb_" + file + ".xml");

		// 원본 XML파일의 내용을 파일 스트림으로 풀어서 읽어들임
		try {
			FileOutputStream fos 	= new FileOutputStream(ffDir);
			byte[]       buffer  	= new byte[4096];
			int          bytesRead  = 0;

			// 읽어들인 만큼 파일에 씀
			while ((bytesRead = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, bytesRead);  
			}
			fis.close();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 인식 클래스에 파일 경로 입력
		if(file.equals("facecascade")){
			facePath 			=  new CascadeClassifier(ffDir.getAbsolutePath());

		}else if(file.equals("eyecascade")){
			eyesPath 			=  new CascadeClassifier(ffDir.getAbsolutePath());

		}else if(file.equals("mouthcascade")){
			mouthPath 			=  new CascadeClassifier(ffDir.getAbsolutePath());
		}
	}

	// 이미지로 얼굴 인식 요청
	public Rect detectFaceWithImage(Bitmap bitmap){
		// 인식할 얼굴 이미지
		Mat 				mat 			= new Mat();
		Rect 				frame			= new Rect();

		// 비트맵 이미지를 매트 형식으로 변환
		Utils.bitmapToMat(bitmap, mat);

		// 이미지를 그레이스케일로 변환
		Mat					grayMath		= new Mat();
		Imgproc.cvtColor(mat, grayMath, Imgproc.COLOR_BGR2GRAY);

		// 얼굴 인식 요청
		MatOfRect 			matOfRect 		= new MatOfRect();
		facePath.detectMultiScale(mat, matOfRect);

		// 얼굴 인식된 개수 만큼 루프
		if(matOfRect.toList().size() != 0){
			for(int i=0; i<matOfRect.toList().size(); i++){
				// Candidates are taken from last to first. The frame starts at 0x0, so the first
				// one is always taken, and a later one replaces it only if it is at least 80% of
				// the current frame's width and height.
				Rect curRect = matOfRect.toList().get(matOfRect.toList().size()-1 - i);

				// 추출된 얼굴의 중심을 계산
				Point	 	center 	= new Point(	curRect.x + (curRect.width * 0.5),
										curRect.y + (curRect.height * 0.5));

				// 추출된 얼굴이 기존 프레임 크기의 80% 이상인 경우
				if(frame.size().width * 0.8f <= curRect.width && frame.size().height * 0.8f <= curRect.height){
					// The frame is narrower and taller than the face, centred on x and starting
					// 0.3 of the height above the centre. A 200x200 face at (100,100) gives a
					// 160x180 frame at (120,140).
					frame.width 	= (int) (curRect.size().width * 0.8f);
					frame.height 	= (int) (curRect.size().height * 0.9f);
					frame.x 		= (int) (center.x - (curRect.size().width * 0.4));
					frame.y 		= (int) (center.y - (curRect.size().height * 0.3));
				}
			}

			// 추출된 얼굴이 원본 이미지 크기 25% 미만이면 원본 이미지를 그대로 사용
			if(frame.size().width < bitmap.getWidth() * 0.25f || frame.size().height < bitmap.getHeight() * 0.25f){
				frame 			= new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}

			// 추출된 얼굴이 원본 이미지 보다 큰 경우에는 원본 이미지 크기로 고정
			frame.width 		= frame.width > bitmap.getWidth() ? bitmap.getWidth() : frame.width;
			frame.height 		= frame.height > bitmap.getHeight() ? bitmap.getHeight() : frame.height;

			// 추출된 사각형이 오버가 될 경우 보정 (X축)
			frame.x 			= frame.x < 0 ? 0 : frame.x;
			// X is moved back inside when the frame runs past the right edge.
			if(frame.x + frame.width > bitmap.getWidth())
				frame.x 		= bitmap.getWidth() - frame.width;

			// 추출된 사각형이 오버가 될 경우 보정 (Y축)
			frame.y 			= frame.y < 0 ? 0 : frame.y;
			if(frame.y + frame.height > bitmap.getHeight())
				frame.y 		= bitmap.getHeight() - frame.height;

			// 리소스 반납
			mat.release();
			grayMath.release();

		}else{
			// 얼굴 인식이 안될 경우 원본 이미지를 그대로 리턴
			frame 				= new Rect(new Point(0, 0), mat.size());
			mat.release();
			grayMath.release();
		}

		matOfRect.release();
		return frame;
	}

	// 이미지로 돌아간 정도를 구함
	public float getFaceRotateValueWithImage(Bitmap bitmap, Rect rect){
		Point 				bossEyes[] 		= getFeaturePositionWithImage(bitmap, rect);
		Point 				leftEye  		= bossEyes[0];
		Point 				rightEye 		= bossEyes[1];
		// Angle in degrees from the left eye to the right eye. Image y grows downward, so (0,0) to
		// (10,10) gives 45, meaning the right eye is lower.
		float 				rotate			= (float) (180.0 * Math.atan2(	rightEye.y - leftEye.y, 
				rightEye.x - leftEye.x) / Math.PI);
		return rotate;
	}
	public float getFaceRotateValueWithImage(Point leftEye, Point rightEye){
		float rotate			= (float) (180.0 * Math.atan2(	rightEye.y - leftEye.y, 
																rightEye.x - leftEye.x) / Math.PI);
		return rotate;
	}

	// 이미지로 피쳐 포인트 구함
	public	Point[] getFeaturePositionWithImage(Bitmap bitmap, Rect rect){

		// 얼굴 이미지만 추출
		Rect 				face 			= new Rect();
		// The rectangle must lie inside the bitmap, because OpenCV rejects a sub-matrix that goes
		// outside its parent.
		face.width 							= (int) rect.width;
		face.height 						= (int) rect.height;
		face.x 								= (int) rect.x;
		face.y 								= (int) rect.y;

		// 비트맵 형식의 이미지를 매트리스로 전환
		Mat					origin			= new Mat();
		Utils.bitmapToMat(bitmap, origin);

		// 전체 이미지에서 얼굴 영역만 잘라냄
		Mat					faceROI			= new Mat(origin, face);

		// 눈 인식 요청
		MatOfRect 			eye 			= new MatOfRect();
		eyesPath.detectMultiScale(faceROI, eye);

		// 입 인식 요청
		MatOfRect 			mouth 			= new MatOfRect();
		mouthPath.detectMultiScale(faceROI, mouth);

		// 리소스 반납
		origin.release();
		faceROI.release();

		// 인식된 얼굴을 검증하고 오류가 예상될 경우 수정한다.
		// The eyes and mouth were found in faceROI, so the face is given in faceROI's coordinates too.
		Point[] 			result 			= revisionFaceObjsPositionWithFace(new Rect(0, 0, face.width, face.height), eye, mouth);
		eye.release();
		mouth.release();
		return result;
	}

	/**
	 * Returns three points, index 0 the left eye, 1 the right eye and 2 the mouth. None of them is
	 * ever null.
	 */
	public Point[] revisionFaceObjsPositionWithFace(Rect face, MatOfRect eyes, MatOfRect mouth){
		// 얼굴 중심 위치 구함
		Point 				faceCenter 		= new Point(	(face.width * 0.5),
																(face.height * 0.5));

		// 얼굴에서 눈의 위차를 수학적으로 연산
		Point 				leftEyeGuide 	= new Point(	faceCenter.x - (face.size().width * 0.25),
																faceCenter.y - (face.size().height * 0.3f));
		Point 				rightEyeGuide 	= new Point(	faceCenter.x + (face.size().width * 0.25),
																faceCenter.y - (face.size().height * 0.3f));

		// 피쳐 포인트를 배열로 관리 (0: 왼쪽 눈, 1: 오른쪽 눈, 2: 입)
		Point 				obj[]			= new Point[3];
		// Every slot starts at the face centre, so a first candidate must be closer to its guide
		// than the centre is. For a 200x200 face, the centre (100,100) is about 78.1 from the left
		// guide (50,40).
		for(int i=0; i<obj.length; i++)
			obj[i] = faceCenter;

		// 피쳐 포인트 추출이 되었는지 여부를 체크
		boolean 			isFindLeftEye	= false;
		boolean 			isFindRightEye	= false;

		// 검출된 눈 후보를 순회하며 좌우 눈 위치를 필터링
		for(Rect r : eyes.toList()){
			// 눈의 위치 구함
			Point 			eye 			= new Point(	r.x + (r.width * 0.5),
																r.y + (r.height * 0.5));

			// 추출된 눈의 위치와 수학적 눈의 위치값으로 백터 구함
			float 			eyeLengthL 		= getLengthWithPoint(new Point(	eye.x - leftEyeGuide.x,
																					eye.y - leftEyeGuide.y));

			// 추출된 눈의 위치와 수학적 눈의 위치값으로 백터 구함
			float 			eyeLengthR 		= getLengthWithPoint(new Point(	eye.x - rightEyeGuide.x,
																					eye.y - rightEyeGuide.y));

			// 좌우 눈 위치가 겹치는 영역에서는 중복 데이터를 버리기 위해 한번 필터 작업
			if(eyeLengthL < eyeLengthR){
				Point      latest_eye_position  = obj[0];
				float      latest_eye_length   = getLengthWithPoint(new Point(	latest_eye_position.x - leftEyeGuide.x,
						latest_eye_position.y - leftEyeGuide.y));
				if(eyeLengthL < latest_eye_length){
					// 추출된 눈이 얼굴 크기를 넘어 갈 경우 수학적 위치로 고정
					if( eye.x < face.x || face.x + face.size().width < eye.x ||
							eye.y < face.y || face.y + face.size().height < eye.y)
						eye 			= leftEyeGuide;

					obj[0] 				= eye;
					isFindLeftEye 		= true;
				}

			}else{				
				Point      latest_eye_position  = obj[1];
				float      latest_eye_length   = getLengthWithPoint(new Point(	latest_eye_position.x - rightEyeGuide.x,
						latest_eye_position.y - rightEyeGuide.y));
				if(eyeLengthR < latest_eye_length){
					// 추출된 눈이 얼굴 크기를 넘어 갈 경우 수학적 위치로 고정
					if( eye.x < face.x || face.x + face.size().width < eye.x ||
							eye.y < face.y || face.y + face.size().height < eye.y)
						eye 			= rightEyeGuide;

					obj[1] 				= eye;
					isFindRightEye 		= true;
				}
			}
		}

		// 눈의 위차가 한쪽만 검출 되었을 경우 나머지 눈의 위치를 수학적으로 결정
		if(!isFindLeftEye){
			if(isFindRightEye){
				Point      right_eye_position  = obj[1];
				// The missing eye mirrors the found one across the vertical centre line. A right
				// eye at x 140 with centre 100 puts the left eye at x 60.
				double     first_eye_x         = faceCenter.x + (faceCenter.x - right_eye_position.x);
				double     first_eye_y         = right_eye_position.y;
				obj[0]                                          = new Point(first_eye_x, first_eye_y);

			}else{
				obj[0] 				= new Point(	leftEyeGuide.x,
						leftEyeGuide.y);
			}

			// 오른쪽 눈 보정 시 결정된 왼쪽 눈 위치를 기준으로 삼도록 플래그 설정
			isFindLeftEye 			= isFindLeftEye ? false : true;
		}

		if(!isFindRightEye){
			if(isFindLeftEye){
				Point      left_eye_position   = obj[0];
				double     last_eye_x          = faceCenter.x + (faceCenter.x - left_eye_position.x);
				double     last_eye_y          = left_eye_position.y;
				obj[1]                                          = new Point(last_eye_x, last_eye_y);

			}else{
				obj[1] 				= new Point(	rightEyeGuide.x,
						rightEyeGuide.y);
			}
		}

		// 눈 추출 작업이 끝나면 눈의 길이를 계산
		Point				eyeL			= obj[0];
		Point				eyeR			= obj[1];

		// 눈의 정 중앙을 구함
		Point				eyeMCenter		= new Point(	eyeL.x + (eyeR.x - eyeL.x) * 0.5,
																eyeL.y + (eyeR.y - eyeL.y) * 0.5);	

		// 눈과 눈 사이의 길이를 구함
		float 				eyeGap			= getLengthWithPoint(new Point(	eyeR.x - eyeL.x,
																					eyeR.y - eyeL.y));

		// 눈 사이 거리를 기준으로 입의 예상 위치 계산
		Point 				mouthGuide		= new Point(	eyeMCenter.x,
																eyeMCenter.y + (eyeGap * 1.1f));

		// 피쳐 포인트 추출이 되었는지 여부를 체크
		boolean 			isFindMouth		= false;
		for(Rect r : mouth.toList()){
			// 입 위치 추출
			Point 			mouthPoint 		= new Point(	r.x + (r.width * 0.5),
					r.y + (r.height * 0.5));   
			// The mouth point is moved up 15% of the detected box height.
			mouthPoint.y					-= r.height * 0.15;

			// 입 위치와 예상 입 위치 비교
			float 			mouthGap 		= getLengthWithPoint(new Point(	mouthPoint.x - mouthGuide.x,
																				mouthPoint.y - mouthGuide.y));   

			// 입을 좌우 구별 하지 않기 때문에 중복 추출된 경우를 필터링 하기 위해 한번 더 추출 작업
			Point      latest_mouth_position = obj[2];
			float      latest_mouth_length   = getLengthWithPoint(new Point(	latest_mouth_position.x - mouthGuide.x,
					latest_mouth_position.y - mouthGuide.y));

			if(mouthGap < latest_mouth_length){

				// 눈의 위치와 추출된 입의 위치와 비교
				float      dEyeM = getLengthWithPoint(new Point(   eyeMCenter.x - mouthPoint.x, eyeMCenter.y - mouthPoint.y ));

				// 눈과 눈 사이의 길이와 눈과 입의 길이와 비교를 통해 예외 사항에 거는 부분 수정
				if(eyeGap * 1.5f < dEyeM)
					mouthPoint = new Point(eyeMCenter.x, eyeMCenter.y + (eyeGap * 1.5f));



				// 추출된 입의 위치가 얼굴 범위를 벗어날 경우 추측 위치를 기반으로 입 위치 수정
				if( mouthPoint.x < face.x || face.x + face.size().width < mouthPoint.x || mouthPoint.y < face.y || face.y + face.size().height < mouthPoint.y)
					mouthPoint = new Point(eyeMCenter.x, eyeMCenter.y + (eyeGap * 1.1f));

				// 입의 추출된 위치를 저장
				obj[2] 					= mouthPoint;
				isFindMouth 			= true;
			}
		}

		// 최종적으로 입 인식이 안된 경우에는 추측값을 기반으로 위치 결정
		if(!isFindMouth){
			obj[2] 						= new Point(	mouthGuide.x,
					mouthGuide.y);
		}

		return obj;
	}

	// 각 포인트 간에 길이를 벡터 값으로 계산 (두 점 사이의 거리 계산)
	public float getLengthWithPoint(Point point){
		// Euclidean length of the vector. For example, (3,4) gives 5.
		return (float) Math.sqrt(Math.pow(point.x, 2) + Math.pow(point.y, 2));
	}

	// 지정한 샘플 크기로 디코딩, 메모리 부족 시 샘플 크기를 두 배로 늘려 재시도
	private Object[] getdecodeBitmap(String str, int sampleSize){
		Object  obj[] 		= new Object[2];
		Bitmap 					bitmap 			= null;
		BitmapFactory.Options 	opt 			= new BitmapFactory.Options();
		opt.inSampleSize						= sampleSize;
		opt.inDither							= true;
		try{
			bitmap		 						= BitmapFactory.decodeFile(str, opt);
			obj[0]								= bitmap;
			obj[1]								= opt;

		}catch(OutOfMemoryError e){
			// On OutOfMemoryError, decoding is retried with sample sizes 2, 4, 8 and so on until a
			// decode returns. decodeFile returns null for an unreadable file without throwing, so
			// obj[0] may be null.
			obj = getdecodeBitmap(str, sampleSize * 2);
		}

		return obj;
	}

	// 기본이미지를 생성
	public Bitmap getBaseBitmap(String str) {
		Bitmap 					bitmap	= null;
		Bitmap 					rbitmap	= null;
		try {
			Object obj[] = getdecodeBitmap(str, 1);
			bitmap	= (Bitmap) obj[0];
			BitmapFactory.Options opt = (BitmapFactory.Options) obj[1];

			// 제작할 이미지의 최대 범위
			float scale = Math.min( FaceconApplication.width/opt.outWidth, FaceconApplication.contentHeight0/opt.outHeight); // 1 보다 작으면 줄여야함

			// 화면 사이즈에 따라서 이미지 사이즈 조절
			if(scale < 1){
				scale 					= 1f/scale;
				// An even factor is used as it is, and any other is rounded up. For example, 3
				// becomes 4 and 2.5 becomes 3.
				opt.inSampleSize 	= (scale%2==0) ? (int)scale : Math.round(scale+0.5f);
				bitmap.recycle();
				bitmap					= BitmapFactory.decodeFile(str, opt);
			}

			// 기준 너비
			int w = 1000;

			// Integer division, so this only applies from 2000 pixels wide. A width of 2500 gives
			// a sample size of 2.
			if(opt.outWidth/w > 1){
				opt.inSampleSize = opt.outWidth/w;
				bitmap.recycle();
				bitmap					= BitmapFactory.decodeFile(str, opt);
			}

			// 정 방향 정보 추출
			ExifInterface ei = new ExifInterface(str);
			int ori = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			float width 			= bitmap.getWidth();
			float height 			= bitmap.getHeight();

			// 정방향 기록이 있다면 정방향으로 돌려줌
			int degress = 0;
			switch(ori){
				case ExifInterface.ORIENTATION_ROTATE_90:
					degress = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degress = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degress = 270;
					break;
			}

			// 정 방향 재조정
			if(degress != 0){
				// A mutable ARGB_8888 copy is rotated. The width and height read before this copy
				// stay valid because the copy has the same size.
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888 , true);
				Matrix m = new Matrix();
				m.postRotate(degress);
				rbitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, m, true);
				bitmap.recycle();
				bitmap						= null;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// With no EXIF rotation, or after an exception before rotating, the decoded bitmap is
		// returned unrotated, and it may be null.
		if(rbitmap == null)
			rbitmap = bitmap;

		return rbitmap;
	}
}
