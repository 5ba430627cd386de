package com.zz.dev.team.totalapi;

/**
 * 통합 팝업 관련 자료
 */
public class TotalPopupString {
	/** 종료팝업( 리뷰 ) 데이터 저장 키 / 이름 */
	public static final String KEY_ENDPOPUP_PREF_NAME 				= "vodtheme_endpopup_pref";
	/** 종료팝업( 리뷰 ) 데이터 저장 키 / 오픈 일자 */
	public static final String KEY_ENDPOPUP_DATA_OPEN_DATE 			= "endPopupOpenDate";
	
	/** 종료 팝업(리뷰) - 리뷰 작성 */
	public static final int MESSAGE_REVIEW_WRITE					= 89100;
	/** 종료 팝업(리뷰) - 다음에 */
	public static final int MESSAGE_REVIEW_NEXT_TIME				= 89101;
	/** 종료 팝업(리뷰) - 앱 종료 */
	public static final int MESSAGE_REVIEW_APP_END					= 89102;
	
	/** 앱 종료 팝업 라벨 - 확인 */
	public static final String LABEL_APP_EXIT_EVENT_GO 				= "확인";
	/** 앱 종료 팝업 라벨 - 종료 */
	public static final String LABEL_APP_EXIT_OK 					= "종료";
	
	
	/** 액티비티 종료 / 이동 처리 메시지 아이디 */
	public static final int MESSAGE_ACTIVITY_FINISH 				= 89000;	
	/** 액티비티 종료 / 이동 처리 메시지 아이디 */
	public static final int MESSAGE_ACTIVITY_MOVENEXT 				= 89001;
	/** 액티비티 종료 / 이동 처리 메시지 아이디 */
	public static final int MESSAGE_ACTIVITY_FINISH_NEXT 			= 89002;
	/** 액티비티 종료 / 이동 처리 메시지 아이디 */
	public static final int MESSAGE_ACTIVITY_MOVE_NEXT 				= 89003;
	/** 액티비티 종료 / 이동 처리 메시지 아이디 */
	public static final int MESSAGE_ACTIVITY_END_FINISH_NEXT 				= 89004;
	
	
	/** 확인 라벨 */	
	public static final String LABEL_CONFIRM 				= "확인";
	
	/** 안내 라벨 */
	public static final String LABEL_INFORMATION 						= "안내";
	/** 취소 라벨 */
	public static final String LABEL_CANCEL 							= "취소";
	
	
	/** 종료팝업( 리뷰 리스트 ) 데이터 저장 키 / 이름 */
	public static final String KEY_ENDLISTPOPUP_PREF_NAME 		= "endListPopup_pref_name";
}
