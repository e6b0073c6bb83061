package com.privavel.furryrobot;

public final class R {

	public static final class xml {
		public static final int preferences = 0x7f040000;
	}

	public static final class style {
		public static final int AppTheme = 0x7f090000;
		public static final int ActionBarCompat = 0x7f090001;
		public static final int ActionBarCompatItemBase = 0x7f090002;
		public static final int ActionBarCompatProgressIndicator = 0x7f090003;
		public static final int ActionBarCompatTitleBase = 0x7f090004;
		public static final int ActionBarCompatTitle = 0x7f090005;
		public static final int ActionBarCompatItem = 0x7f090006;
		public static final int ActionBarCompatHomeItem = 0x7f090007;
		public static final int ActionBar = 0x7f090008;
		public static final int ActionBarTitle = 0x7f090009;
		public static final int AppBaseTheme = 0x7f09000a;
		public static final int DefaultBorderlessButton = 0x7f09000b;
		public static final int DefaultContainer = 0x7f09000c;
		public static final int DefaultEditText = 0x7f09000d;
		public static final int DefaultSpinner = 0x7f09000e;
		public static final int grayBackground = 0x7f09000f;
		public static final int ResultButton = 0x7f090010;
		public static final int ShareButton = 0x7f090011;
	}

	public static final class styleable {
		/**
		 * <p>Includes the following attribute:</p>
		 * 
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * 
		 * <tr><td><code>{@link #AppTheme_actionbarCompatItemHomeStyle actionbarCompatItemHomeStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #AppTheme_actionbarCompatItemStyle actionbarCompatItemStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #AppTheme_actionbarCompatProgressIndicatorStyle actionbarCompatProgressIndicatorStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #AppTheme_actionbarCompatTitleStyle actionbarCompatTitleStyle}</code></td><td></td></tr>
		 * </table>
		 * @see #AppTheme_actionbarCompatItemHomeStyle
		 * @see #AppTheme_actionbarCompatItemStyle
		 * @see #AppTheme_actionbarCompatProgressIndicatorStyle
		 * @see #AppTheme_actionbarCompatTitleStyle
		 */
		public static final int[] AppTheme = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
		};
		/**
		 * <p>This symbol is the offset where the {@link R.attr#actionbarCompatItemHomeStyle}
		 * attribute's value can be found in the {@link #AppTheme} array.
		 */
		public static final int AppTheme_actionbarCompatItemHomeStyle = 2;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#actionbarCompatItemStyle}
		 * attribute's value can be found in the {@link #AppTheme} array.
		 */
		public static final int AppTheme_actionbarCompatItemStyle = 1;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#actionbarCompatProgressIndicatorStyle}
		 * attribute's value can be found in the {@link #AppTheme} array.
		 */
		public static final int AppTheme_actionbarCompatProgressIndicatorStyle = 3;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#actionbarCompatTitleStyle}
		 * attribute's value can be found in the {@link #AppTheme} array.
		 */
		public static final int AppTheme_actionbarCompatTitleStyle = 0;
		/**
		 * <p>Includes the following attribute:</p>
		 * 
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * 
		 * <tr><td><code>{@link #BezelImageView_borderDrawable borderDrawable}</code></td><td></td></tr>
		 * <tr><td><code>{@link #BezelImageView_maskDrawable maskDrawable}</code></td><td></td></tr>
		 * </table>
		 * @see #BezelImageView_borderDrawable
		 * @see #BezelImageView_maskDrawable
		 */
		public static final int[] BezelImageView = {
			0x7f010004, 0x7f010005
		};
		/**
		 * <p>This symbol is the offset where the {@link R.attr#borderDrawable}
		 * attribute's value can be found in the {@link #BezelImageView} array.
		 */
		public static final int BezelImageView_borderDrawable = 1;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#maskDrawable}
		 * attribute's value can be found in the {@link #BezelImageView} array.
		 */
		public static final int BezelImageView_maskDrawable = 0;
	}

	public static final class string {
		public static final int app_name = 0x7f080000;
		public static final int alternate_title = 0x7f080001;
		public static final int menu_refresh = 0x7f080003;
		public static final int menu_search = 0x7f080004;
		public static final int menu_share = 0x7f080005;
		public static final int toggle_title = 0x7f080002;
		public static final int authenticate = 0x7f080027;
		public static final int username = 0x7f080025;
		public static final int password = 0x7f080026;
		public static final int export_app_name = 0x7f080024;
		public static final int menu_export = 0x7f080028;
		public static final int menu_exit = 0x7f080029;
		public static final int migrations_create_alternatives = 0x7f08002a;
		public static final int migrations_create_answers = 0x7f08002b;
		public static final int migrations_create_appointments = 0x7f08002c;
		public static final int migrations_create_campaigns = 0x7f08002d;
		public static final int migrations_create_campaign_product_categories = 0x7f08002f;
		public static final int migrations_create_campaign_products = 0x7f08002e;
		public static final int migrations_create_campaign_questionnaires = 0x7f080030;
		public static final int migrations_create_campaign_sale_points = 0x7f080031;
		public static final int migrations_create_campaign_sale_point_products = 0x7f080032;
		public static final int migrations_create_campaign_sale_point_product_categories = 0x7f080033;
		public static final int migrations_create_campaign_users = 0x7f080034;
		public static final int migrations_create_campaign_user_sale_points = 0x7f080035;
		public static final int migrations_create_downloadable_campaigns = 0x7f080036;
		public static final int migrations_create_products = 0x7f080037;
		public static final int migrations_create_product_categories = 0x7f080038;
		public static final int migrations_create_questions = 0x7f080039;
		public static final int migrations_create_questionnaires = 0x7f08003a;
		public static final int migrations_create_sale_points = 0x7f08003b;
		public static final int migrations_create_users = 0x7f08003c;
		public static final int migrations_create_extracts = 0x7f08003d;
		public static final int migrations_create_campaign_questionnaire_rules = 0x7f08003e;
		public static final int migrations_create_goals = 0x7f08003f;
		public static final int migrations_create_goal_items = 0x7f080040;
		public static final int migrations_add_number_to_alternatives = 0x7f08001d;
		public static final int migrations_add_number_to_campaign_products = 0x7f08001e;
		public static final int migrations_add_gps_required_to_campaigns = 0x7f08001f;
		public static final int migrations_add_gps_required_to_downloadable_campaigns = 0x7f080021;
		public static final int migrations_add_instances_allowed_to_campaigns = 0x7f080020;
		public static final int migrations_add_instances_allowed_to_downloadable_campaigns = 0x7f080022;
		public static final int migrations_create_notifications = 0x7f080023;
		public static final int migrations_export_create_alternatives = 0x7f080006;
		public static final int migrations_export_create_answers = 0x7f080007;
		public static final int migrations_export_create_appointments = 0x7f080008;
		public static final int migrations_export_create_campaigns = 0x7f080009;
		public static final int migrations_export_create_campaign_product_categories = 0x7f08000b;
		public static final int migrations_export_create_campaign_products = 0x7f08000a;
		public static final int migrations_export_create_campaign_questionnaires = 0x7f08000c;
		public static final int migrations_export_create_campaign_sale_points = 0x7f08000d;
		public static final int migrations_export_create_campaign_sale_point_products = 0x7f08000e;
		public static final int migrations_export_create_campaign_sale_point_product_categories = 0x7f08000f;
		public static final int migrations_export_create_campaign_users = 0x7f080010;
		public static final int migrations_export_create_campaign_user_sale_points = 0x7f080011;
		public static final int migrations_export_create_downloadable_campaigns = 0x7f080012;
		public static final int migrations_export_create_products = 0x7f080013;
		public static final int migrations_export_create_product_categories = 0x7f080014;
		public static final int migrations_export_create_questions = 0x7f080015;
		public static final int migrations_export_create_questionnaires = 0x7f080016;
		public static final int migrations_export_create_sale_points = 0x7f080017;
		public static final int migrations_export_create_users = 0x7f080018;
		public static final int migrations_export_create_extracts = 0x7f080019;
		public static final int migrations_export_create_campaign_questionnaire_rules = 0x7f08001a;
		public static final int migrations_export_create_goals = 0x7f08001b;
		public static final int migrations_export_create_goal_items = 0x7f08001c;
		public static final int migrations_create_checks = 0x7f080041;
		public static final int migrations_add_field_longitude_checkin_in_checks = 0x7f080043;
		public static final int migrations_add_field_latitude_checkin_in_checks = 0x7f080042;
		public static final int migrations_add_field_longitude_checkout_in_checks = 0x7f080045;
		public static final int migrations_add_field_latitude_checkout_in_checks = 0x7f080044;
		public static final int migrations_add_field_campaign_id_in_checks = 0x7f080046;
		public static final int migrations_add_field_checkin_checkout_required_in_campaigns = 0x7f080047;
		public static final int migrations_add_field_checkin_checkout_required_in_downloadable_campaigns = 0x7f080048;
		public static final int migrations_add_unity_name_in_users = 0x7f080049;
		public static final int migrations_add_field_checkout_required_in_downloadable_campaigns = 0x7f08004a;
		public static final int migrations_add_field_checkout_required_in_campaigns = 0x7f08004b;
		public static final int migrations_add_field_eh_supervisor_in_users = 0x7f08004c;
		public static final int migrations_add_field_entity_name_in_users = 0x7f08004d;
		public static final int migrations_create_justificativas = 0x7f08004e;
		public static final int migrations_create_tipo_justificativas = 0x7f08004f;
		public static final int migrations_add_field_allow_justificativa_in_downloadable_campaigns = 0x7f080051;
		public static final int migrations_add_field_allow_justificativa_in_campaigns = 0x7f080050;
		public static final int ContextoDados_onCreate = 0x7f080052;
		public static final int error = 0x7f080053;
		public static final int internal_server_error = 0x7f080054;
		public static final int ok = 0x7f080055;
		public static final int checkin = 0x7f080056;
		public static final int checkout = 0x7f080057;
		public static final int undefined = 0x7f080058;
		public static final int category = 0x7f080059;
		public static final int product = 0x7f08005a;
		public static final int research = 0x7f08005b;
		public static final int x = 0x7f08005c;
		public static final int plus = 0x7f08005d;
		public static final int cancelling = 0x7f08005e;
		public static final int operation_cancelled = 0x7f08005f;
		public static final int barcode = 0x7f080060;
		public static final int activity_campaigns = 0x7f080061;
		public static final int activity_downloads = 0x7f080062;
		public static final int activity_synchronization = 0x7f080063;
		public static final int activity_appointments = 0x7f080064;
		public static final int activity_appointment = 0x7f080065;
		public static final int activity_create_appointment = 0x7f080067;
		public static final int title_activity_question_time = 0x7f080066;
		public static final int activity_questionnaires = 0x7f080068;
		public static final int activity_questions = 0x7f080069;
		public static final int activity_question = 0x7f08006a;
		public static final int activity_upload = 0x7f08006b;
		public static final int activity_extract = 0x7f08006c;
		public static final int activity_category_product_research_flow = 0x7f08006d;
		public static final int activity_question_flow = 0x7f08006e;
		public static final int activity_notifications = 0x7f08006f;
		public static final int btn_baixar_nova_campanha = 0x7f080083;
		public static final int btn_atualizar_campanha = 0x7f080084;
		public static final int btn_rota_diaria = 0x7f080085;
		public static final int btn_rota_dinamica = 0x7f080086;
		public static final int btn_enviar_auditorias = 0x7f080087;
		public static final int btn_enviar_via_wifi = 0x7f080088;
		public static final int btn_export_usb = 0x7f080089;
		public static final int btn_configuracoes = 0x7f08008a;
		public static final int btn_atualizar_aplicacao = 0x7f08008b;
		public static final int btn_limpar_dados = 0x7f08008c;
		public static final int download_progress_fetching_campaign = 0x7f080091;
		public static final int download_progress_fetching_list = 0x7f080092;
		public static final int campaigns = 0x7f080094;
		public static final int download = 0x7f080093;
		public static final int upload = 0x7f080096;
		public static final int extract = 0x7f080097;
		public static final int schedule = 0x7f080095;
		public static final int appointments_progress_fetching_list = 0x7f08008d;
		public static final int appointments_progress_uploading_list = 0x7f08008e;
		public static final int search_filter_keyword = 0x7f08008f;
		public static final int sale_point = 0x7f080090;
		public static final int label_search = 0x7f0800ab;
		public static final int label_search_sale_point = 0x7f0800ac;
		public static final int label_search_date = 0x7f0800ad;
		public static final int none_selected = 0x7f0800ae;
		public static final int select_at_least_one = 0x7f0800af;
		public static final int year = 0x7f0800b2;
		public static final int month = 0x7f0800b1;
		public static final int campaign = 0x7f0800b0;
		public static final int title_activity_upload_type = 0x7f0800b9;
		public static final int menu_by_product = 0x7f080080;
		public static final int menu_by_questionnaire = 0x7f08007f;
		public static final int menu_check_all = 0x7f08007d;
		public static final int confirm = 0x7f0800aa;
		public static final int menu_cancel = 0x7f08007b;
		public static final int menu_uncheck_all = 0x7f08007e;
		public static final int menu_upload = 0x7f08007c;
		public static final int menu_camera = 0x7f080078;
		public static final int menu_plus = 0x7f080079;
		public static final int menu_confirm = 0x7f08007a;
		public static final int menu_download_campaign = 0x7f080070;
		public static final int menu_download = 0x7f080071;
		public static final int menu_home = 0x7f080072;
		public static final int menu_sign_out = 0x7f080073;
		public static final int menu_check_for_update = 0x7f080074;
		public static final int invalid = 0x7f0800a9;
		public static final int required = 0x7f0800a8;
		public static final int no_picture_taken = 0x7f0800a7;
		public static final int menu_notifications = 0x7f080081;
		public static final int menu_discard = 0x7f080082;
		public static final int menu_info = 0x7f080077;
		public static final int menu_save = 0x7f080076;
		public static final int menu_update_campaign = 0x7f080075;
		public static final int action_sign_in = 0x7f08009a;
		public static final int prompt_user = 0x7f080098;
		public static final int prompt_password = 0x7f080099;
		public static final int session_progress_signing_in = 0x7f08009b;
		public static final int error_incorrect_password = 0x7f08009c;
		public static final int error_field_required = 0x7f08009d;
		public static final int action_settings = 0x7f0800b8;
		public static final int fetching_extract = 0x7f0800b4;
		public static final int upload_result_error = 0x7f0800b3;
		public static final int hello_world = 0x7f0800b7;
		public static final int preferences_name = 0x7f080115;
		public static final int title_activity_settings = 0x7f0800ba;
		public static final int title_activity_update_campaigns = 0x7f0800bb;
		public static final int title_activity_upload_campaigns_usb = 0x7f0800bc;
		public static final int notifications = 0x7f0800b5;
		public static final int notifications_registration = 0x7f0800b6;
		public static final int questionnaires_progress_fetching_list = 0x7f08009e;
		public static final int sale_points_progress_fetching_list = 0x7f08009f;
		public static final int synchronization_progress_fetching_campaign = 0x7f0800a0;
		public static final int synchronization_progress_fetching_info = 0x7f0800a1;
		public static final int synchronization_progress_campaign_fetched = 0x7f0800a2;
		public static final int synchronization_details_code = 0x7f0800a3;
		public static final int synchronization_details_name = 0x7f0800a4;
		public static final int menu_informacoes_usuario = 0x7f0800a5;
		public static final int synchronization_details_records_to_download = 0x7f0800a6;
		public static final int preferences_actions_title = 0x7f0800ff;
		public static final int preferences_auto_focus_title = 0x7f080100;
		public static final int preferences_bulk_mode_summary = 0x7f080101;
		public static final int preferences_bulk_mode_title = 0x7f080102;
		public static final int preferences_copy_to_clipboard_title = 0x7f080103;
		public static final int preferences_custom_product_search_summary = 0x7f080104;
		public static final int preferences_custom_product_search_title = 0x7f080105;
		public static final int preferences_decode_1D_title = 0x7f080106;
		public static final int preferences_decode_Data_Matrix_title = 0x7f080107;
		public static final int preferences_decode_QR_title = 0x7f080108;
		public static final int preferences_device_bug_workarounds_title = 0x7f080109;
		public static final int preferences_disable_continuous_focus_summary = 0x7f08010a;
		public static final int preferences_disable_continuous_focus_title = 0x7f08010b;
		public static final int preferences_disable_exposure_title = 0x7f08010c;
		public static final int preferences_front_light_summary = 0x7f08010d;
		public static final int preferences_front_light_title = 0x7f08010e;
		public static final int preferences_front_light_auto = 0x7f08010f;
		public static final int preferences_front_light_off = 0x7f080110;
		public static final int preferences_front_light_on = 0x7f080111;
		public static final int preferences_general_title = 0x7f080112;
		public static final int preferences_invert_scan_title = 0x7f080113;
		public static final int preferences_invert_scan_summary = 0x7f080114;
		public static final int preferences_play_beep_title = 0x7f080116;
		public static final int preferences_remember_duplicates_summary = 0x7f080117;
		public static final int preferences_remember_duplicates_title = 0x7f080118;
		public static final int preferences_result_title = 0x7f080119;
		public static final int preferences_scanning_title = 0x7f08011a;
		public static final int preferences_search_country = 0x7f08011b;
		public static final int preferences_try_bsplus = 0x7f08011c;
		public static final int preferences_try_bsplus_summary = 0x7f08011d;
		public static final int preferences_supplemental_summary = 0x7f08011e;
		public static final int preferences_supplemental_title = 0x7f08011f;
		public static final int preferences_vibrate_title = 0x7f080120;
		public static final int result_address_book = 0x7f080121;
		public static final int result_calendar = 0x7f080122;
		public static final int result_email_address = 0x7f080123;
		public static final int result_geo = 0x7f080124;
		public static final int result_isbn = 0x7f080125;
		public static final int result_product = 0x7f080126;
		public static final int result_sms = 0x7f080127;
		public static final int result_tel = 0x7f080128;
		public static final int result_text = 0x7f080129;
		public static final int result_uri = 0x7f08012a;
		public static final int result_wifi = 0x7f08012b;
		public static final int sbc_name = 0x7f08012c;
		public static final int wifi_changing_network = 0x7f08012d;
		public static final int wifi_ssid_label = 0x7f08012e;
		public static final int wifi_type_label = 0x7f08012f;
		public static final int msg_default_format = 0x7f080130;
		public static final int btn_conferencia_ponto_promotores = 0x7f080131;
		public static final int title_activity_schedule_report = 0x7f080132;
		public static final int btn_save = 0x7f080133;
		public static final int lbl_justificativa = 0x7f080134;
		public static final int contents_text = 0x7f0800db;
		public static final int contents_email = 0x7f0800d7;
		public static final int contents_phone = 0x7f0800d9;
		public static final int contents_sms = 0x7f0800da;
		public static final int contents_location = 0x7f0800d8;
		public static final int msg_share_explanation = 0x7f0800fb;
		public static final int msg_share_text = 0x7f0800fc;
		public static final int app_picker_name = 0x7f0800bd;
		public static final int bookmark_picker_name = 0x7f0800be;
		public static final int msg_default_mms_subject = 0x7f0800eb;
		public static final int msg_default_meta = 0x7f0800ea;
		public static final int msg_default_type = 0x7f0800ee;
		public static final int msg_default_status = 0x7f0800ec;
		public static final int msg_default_time = 0x7f0800ed;
		public static final int msg_unmount_usb = 0x7f0800fe;
		public static final int button_add_calendar = 0x7f0800bf;
		public static final int button_add_contact = 0x7f0800c0;
		public static final int button_book_search = 0x7f0800c1;
		public static final int button_cancel = 0x7f0800c2;
		public static final int button_custom_product_search = 0x7f0800c3;
		public static final int button_dial = 0x7f0800c4;
		public static final int button_email = 0x7f0800c5;
		public static final int button_get_directions = 0x7f0800c6;
		public static final int button_mms = 0x7f0800c7;
		public static final int button_ok = 0x7f0800c8;
		public static final int button_open_browser = 0x7f0800c9;
		public static final int button_product_search = 0x7f0800ca;
		public static final int button_search_book_contents = 0x7f0800cb;
		public static final int button_share_app = 0x7f0800cc;
		public static final int button_share_bookmark = 0x7f0800cd;
		public static final int button_share_by_email = 0x7f0800ce;
		public static final int button_share_by_sms = 0x7f0800cf;
		public static final int button_share_clipboard = 0x7f0800d0;
		public static final int button_share_contact = 0x7f0800d1;
		public static final int button_show_map = 0x7f0800d2;
		public static final int button_sms = 0x7f0800d3;
		public static final int button_web_search = 0x7f0800d4;
		public static final int button_wifi = 0x7f0800d5;
		public static final int contents_contact = 0x7f0800d6;
		public static final int history_clear_text = 0x7f0800dc;
		public static final int history_clear_one_history_text = 0x7f0800dd;
		public static final int history_email_title = 0x7f0800de;
		public static final int history_empty = 0x7f0800df;
		public static final int history_empty_detail = 0x7f0800e0;
		public static final int history_send = 0x7f0800e1;
		public static final int history_title = 0x7f0800e2;
		public static final int menu_encode_mecard = 0x7f0800e3;
		public static final int menu_encode_vcard = 0x7f0800e4;
		public static final int menu_help = 0x7f0800e5;
		public static final int menu_history = 0x7f0800e6;
		public static final int menu_settings = 0x7f0800e7;
		public static final int msg_bulk_mode_scanned = 0x7f0800e8;
		public static final int msg_camera_framework_bug = 0x7f0800e9;
		public static final int msg_encode_contents_failed = 0x7f0800ef;
		public static final int msg_google_books = 0x7f0800f0;
		public static final int msg_google_product = 0x7f0800f1;
		public static final int msg_intent_failed = 0x7f0800f2;
		public static final int msg_redirect = 0x7f0800f3;
		public static final int msg_sbc_book_not_searchable = 0x7f0800f4;
		public static final int msg_sbc_failed = 0x7f0800f5;
		public static final int msg_sbc_no_page_returned = 0x7f0800f6;
		public static final int msg_sbc_page = 0x7f0800f7;
		public static final int msg_sbc_results = 0x7f0800f8;
		public static final int msg_sbc_searching_book = 0x7f0800f9;
		public static final int msg_sbc_snippet_unavailable = 0x7f0800fa;
		public static final int msg_sure = 0x7f0800fd;
	}

	public static final class raw {
		public static final int beep = 0x7f050000;
	}

	public static final class menu {
		public static final int activity_campaigns = 0x7f0c0002;
		public static final int activity_downloads = 0x7f0c0005;
		public static final int activity_synchronization = 0x7f0c0010;
		public static final int activity_appointments = 0x7f0c0000;
		public static final int activity_create_appointment = 0x7f0c0003;
		public static final int activity_create_appointment_questionnaires = 0x7f0c0004;
		public static final int activity_question_picture = 0x7f0c000d;
		public static final int activity_question = 0x7f0c000c;
		public static final int activity_question_serialized = 0x7f0c000e;
		public static final int activity_extract = 0x7f0c0007;
		public static final int activity_flow_category_product_research = 0x7f0c0008;
		public static final int activity_flow_question = 0x7f0c0009;
		public static final int activity_notifications = 0x7f0c000b;
		public static final int activity_export = 0x7f0c0006;
		public static final int activity_home = 0x7f0c000a;
		public static final int activity_campaign = 0x7f0c0001;
		public static final int activity_session = 0x7f0c000f;
		public static final int activity_upload_campaigns = 0x7f0c0012;
		public static final int activity_update_campaigns = 0x7f0c0011;
		public static final int capture = 0x7f0c0013;
		public static final int encode = 0x7f0c0014;
		public static final int history = 0x7f0c0015;
		public static final int schedule_report = 0x7f0c0016;
		public static final int upload_campaigns_usb = 0x7f0c0017;
	}

	public static final class layout {
		public static final int activity_campaigns = 0x7f03000a;
		public static final int activity_downloads = 0x7f03000b;
		public static final int activity_synchronization = 0x7f030026;
		public static final int activity_appointments = 0x7f030008;
		public static final int activity_appointment = 0x7f030002;
		public static final int activity_questionnaires = 0x7f030022;
		public static final int activity_question = 0x7f030013;
		public static final int item_single_choice = 0x7f030035;
		public static final int item_multiple_choice = 0x7f030033;
		public static final int item_numeric = 0x7f030034;
		public static final int activity_question_text = 0x7f03001f;
		public static final int activity_question_barcode = 0x7f030014;
		public static final int item_string = 0x7f030036;
		public static final int activity_question_date = 0x7f030016;
		public static final int activity_question_date_time = 0x7f030017;
		public static final int activity_question_picture = 0x7f03001b;
		public static final int simple_list_item = 0x7f030042;
		public static final int activity_question_time = 0x7f030020;
		public static final int activity_question_serialized = 0x7f03001c;
		public static final int serialized_list_item = 0x7f03003f;
		public static final int serialized_picture_list_item = 0x7f030040;
		public static final int serialized_date_list_item = 0x7f03003d;
		public static final int serialized_date_time_list_item = 0x7f03003e;
		public static final int activity_upload_campaign = 0x7f030028;
		public static final int activity_notification = 0x7f030011;
		public static final int activity_notifications = 0x7f030012;
		public static final int activity_appointment_campaigns = 0x7f030003;
		public static final int activity_appointment_questionnaires = 0x7f030006;
		public static final int activity_appointment_confirmation = 0x7f030005;
		public static final int activity_appointment_sale_points = 0x7f030007;
		public static final int activity_appointment_categories_products = 0x7f030004;
		public static final int group_list_item = 0x7f03002f;
		public static final int activity_extract = 0x7f03000d;
		public static final int selectable_list_item = 0x7f03003c;
		public static final int home_list_item = 0x7f030032;
		public static final int activity_export = 0x7f03000c;
		public static final int activity_home = 0x7f03000f;
		public static final int activity_extracts = 0x7f03000e;
		public static final int activity_info = 0x7f030010;
		public static final int activity_settings = 0x7f030025;
		public static final int activity_update_campaigns = 0x7f030027;
		public static final int activity_upload_campaigns = 0x7f030029;
		public static final int activity_authentication = 0x7f030009;
		public static final int activity_schedule_report = 0x7f030023;
		public static final int activity_upload_type = 0x7f03002a;
		public static final int actionbar_compat = 0x7f030000;
		public static final int actionbar_indeterminate_progress = 0x7f030001;
		public static final int app_picker_list_item = 0x7f03002b;
		public static final int bookmark_picker_list_item = 0x7f03002c;
		public static final int capture = 0x7f03002d;
		public static final int encode = 0x7f03002e;
		public static final int help = 0x7f030030;
		public static final int history_list_item = 0x7f030031;
		public static final int layout_justificativa_pdv = 0x7f030037;
		public static final int search_book_contents = 0x7f030038;
		public static final int search_book_contents_header = 0x7f030039;
		public static final int search_book_contents_list_item = 0x7f03003a;
		public static final int selectable_group_list_item = 0x7f03003b;
		public static final int share = 0x7f030041;
		public static final int two_line_and_one_image_list_item = 0x7f030043;
		public static final int two_line_list_item = 0x7f030044;
		public static final int activity_question_cnpj = 0x7f030015;
		public static final int activity_question_decimal = 0x7f030018;
		public static final int activity_question_multiple_choice = 0x7f030019;
		public static final int activity_question_numeric = 0x7f03001a;
		public static final int activity_question_single_choice = 0x7f03001d;
		public static final int activity_question_string = 0x7f03001e;
		public static final int activity_question_title = 0x7f030021;
		public static final int activity_session = 0x7f030024;
	}

	public static final class id {
		public static final int menu_refresh = 0x7f070004;
		public static final int mnu_campaigns = 0x7f070005;
		public static final int mnu_schedule = 0x7f070006;
		public static final int mnu_upload = 0x7f070007;
		public static final int mnu_extract = 0x7f070008;
		public static final int decode = 0x7f070009;
		public static final int decode_failed = 0x7f07000a;
		public static final int decode_succeeded = 0x7f07000b;
		public static final int launch_product_query = 0x7f07000c;
		public static final int quit = 0x7f07000d;
		public static final int restart_preview = 0x7f07000e;
		public static final int return_scan_result = 0x7f07000f;
		public static final int authenticate = 0x7f07002c;
		public static final int status_view = 0x7f070075;
		public static final int username = 0x7f07002a;
		public static final int password = 0x7f07002b;
		public static final int download_status = 0x7f07002e;
		public static final int download_status_message = 0x7f07002f;
		public static final int downloads_list = 0x7f070031;
		public static final int camera = 0x7f07004c;
		public static final int upload_status_view = 0x7f07005d;
		public static final int upload_result_view = 0x7f07005f;
		public static final int confirm = 0x7f07001c;
		public static final int add = 0x7f070050;
		public static final int questionnaire_name = 0x7f07001b;
		public static final int sale_point_name = 0x7f070019;
		public static final int home_menu = 0x7f070044;
		public static final int campaigns_list = 0x7f070014;
		public static final int campaigns_progress = 0x7f070015;
		public static final int appointments_view = 0x7f07001e;
		public static final int lbl_date = 0x7f07001f;
		public static final int search_filter_date = 0x7f070020;
		public static final int search_button = 0x7f070021;
		public static final int sale_points_list = 0x7f070022;
		public static final int sale_points_progress = 0x7f070023;
		public static final int appointments_status_view = 0x7f070024;
		public static final int appointments_status_message_view = 0x7f070025;
		public static final int loading_appointments_list_view = 0x7f070026;
		public static final int appointments_list_view = 0x7f070027;
		public static final int appointment_status_view = 0x7f070010;
		public static final int appointment_status_message_view = 0x7f070011;
		public static final int appointment_list_view = 0x7f070013;
		public static final int upload_result_success = 0x7f070060;
		public static final int upload_result_error = 0x7f070061;
		public static final int upload_message_view = 0x7f07005e;
		public static final int extract_view = 0x7f070033;
		public static final int main_list = 0x7f070032;
		public static final int title = 0x7f070034;
		public static final int extract_list_view = 0x7f070035;
		public static final int filter_year = 0x7f070036;
		public static final int filter_month = 0x7f070037;
		public static final int filter_campaign = 0x7f070038;
		public static final int main_action = 0x7f070039;
		public static final int current_user = 0x7f07003a;
		public static final int current_unity = 0x7f07003b;
		public static final int session_form = 0x7f070058;
		public static final int session_status = 0x7f070056;
		public static final int session_status_message = 0x7f070057;
		public static final int webview_report = 0x7f070055;
		public static final int questionnaires_status_view = 0x7f070053;
		public static final int questionnaires_status_message_view = 0x7f070054;
		public static final int answer_options = 0x7f070045;
		public static final int subject = 0x7f070046;
		public static final int date = 0x7f070047;
		public static final int message = 0x7f070048;
		public static final int notifications_list = 0x7f070049;
		public static final int questions = 0x7f07004a;
		public static final int result_view = 0x7f07006b;
		public static final int barcode_image_view = 0x7f07006c;
		public static final int menu_camera = 0x7f070099;
		public static final int answer = 0x7f07004b;
		public static final int app_picker_list_item_icon = 0x7f070065;
		public static final int app_picker_list_item_label = 0x7f070066;
		public static final int bookmark_title = 0x7f070067;
		public static final int bookmark_url = 0x7f070068;
		public static final int preview_view = 0x7f070069;
		public static final int viewfinder_view = 0x7f07006a;
		public static final int result_list_view = 0x7f070080;
		public static final int results_list_view = 0x7f070062;
		public static final int btn_enviar_via_wifi = 0x7f070063;
		public static final int btn_export_usb = 0x7f070064;
		public static final int main_form = 0x7f070029;
		public static final int menu_exit = 0x7f07008c;
		public static final int menu_export = 0x7f070091;
		public static final int download_status_progress = 0x7f07005c;
		public static final int btn_atualizar_aplicacao = 0x7f07005a;
		public static final int imagemview = 0x7f070089;
		public static final int subtitle = 0x7f07008a;
		public static final int menu_home = 0x7f07008b;
		public static final int menu_update_campaign = 0x7f07008d;
		public static final int menu_download_campaign = 0x7f07008e;
		public static final int menu_download = 0x7f070090;
		public static final int menu_confirm = 0x7f07008f;
		public static final int menu_save = 0x7f070098;
		public static final int menu_discard = 0x7f070096;
		public static final int menu_info = 0x7f070097;
		public static final int menu_plus = 0x7f07009a;
		public static final int menu_upload = 0x7f07009b;
		public static final int menu_share = 0x7f07009c;
		public static final int menu_history = 0x7f07009d;
		public static final int menu_settings = 0x7f07009e;
		public static final int menu_help = 0x7f07009f;
		public static final int menu_encode = 0x7f0700a0;
		public static final int menu_history_send = 0x7f0700a1;
		public static final int menu_history_clear_text = 0x7f0700a2;
		public static final int justificativa = 0x7f07007c;
		public static final int tipo_justificativa = 0x7f07007b;
		public static final int history_title = 0x7f070078;
		public static final int history_detail = 0x7f070079;
		public static final int picture = 0x7f07007a;
		public static final int contents_text_view = 0x7f070072;
		public static final int contents_supplement_text_view = 0x7f070073;
		public static final int format_text_view = 0x7f07006d;
		public static final int type_text_view = 0x7f07006e;
		public static final int time_text_view = 0x7f07006f;
		public static final int meta_text_view = 0x7f070071;
		public static final int meta_text_view_label = 0x7f070070;
		public static final int image_view = 0x7f070076;
		public static final int help_contents = 0x7f070077;
		public static final int btn_conferencia_ponto_promotores = 0x7f070041;
		public static final int btn_save_justificativa = 0x7f07007d;
		public static final int query_text_view = 0x7f07007e;
		public static final int query_button = 0x7f07007f;
		public static final int page_number_view = 0x7f070081;
		public static final int snippet_view = 0x7f070082;
		public static final int remove = 0x7f070083;
		public static final int share_app_button = 0x7f070084;
		public static final int share_bookmark_button = 0x7f070085;
		public static final int share_contact_button = 0x7f070086;
		public static final int share_clipboard_button = 0x7f070087;
		public static final int share_text_view = 0x7f070088;
		public static final int answer_picture = 0x7f07004f;
		public static final int answer_time = 0x7f07004e;
		public static final int answer_date = 0x7f07004d;
		public static final int answer_choice = 0x7f070052;
		public static final int answer_serialized = 0x7f070051;
		public static final int btn_rota_diaria = 0x7f07003e;
		public static final int btn_limpar_dados = 0x7f07005b;
		public static final int actionbar_compat = 0x7f070000;
		public static final int actionbar_compat_title = 0x7f070001;
		public static final int actionbar_compat_item_refresh_progress = 0x7f070002;
		public static final int actionbar_compat_item_refresh = 0x7f070003;
		public static final int appointment_view = 0x7f070012;
		public static final int categories_products_list = 0x7f070016;
		public static final int categories_products_progress = 0x7f070017;
		public static final int campaign_name = 0x7f070018;
		public static final int category_product_name = 0x7f07001a;
		public static final int questionnaires_list = 0x7f07001d;
		public static final int main_progress = 0x7f070028;
		public static final int main_info = 0x7f07002d;
		public static final int download_list = 0x7f070030;
		public static final int btn_baixar_nova_campanha = 0x7f07003c;
		public static final int btn_atualizar_campanha = 0x7f07003d;
		public static final int btn_rota_dinamica = 0x7f07003f;
		public static final int btn_enviar_auditorias = 0x7f070040;
		public static final int btn_configuracoes = 0x7f070042;
		public static final int version_name = 0x7f070043;
		public static final int sign_in = 0x7f070059;
		public static final int result_button_view = 0x7f070074;
		public static final int menu_switch = 0x7f070092;
		public static final int menu_notifications = 0x7f070093;
		public static final int menu_check_for_update = 0x7f070094;
		public static final int menu_sign_out = 0x7f070095;
	}

	public static final class drawable {
		public static final int ic_action_add = 0x7f020004;
		public static final int ic_action_back = 0x7f020005;
		public static final int ic_action_camera = 0x7f020006;
		public static final int ic_action_cancel = 0x7f020007;
		public static final int ic_action_check_all = 0x7f020008;
		public static final int ic_action_check_for_update = 0x7f020009;
		public static final int ic_action_confirm = 0x7f02000a;
		public static final int ic_action_discard = 0x7f02000b;
		public static final int ic_action_download = 0x7f02000c;
		public static final int ic_action_exit = 0x7f02000d;
		public static final int ic_action_export = 0x7f02000e;
		public static final int ic_action_info = 0x7f02000f;
		public static final int ic_action_notifications = 0x7f020010;
		public static final int ic_action_plus = 0x7f020011;
		public static final int ic_action_refresh = 0x7f020012;
		public static final int ic_action_save = 0x7f020013;
		public static final int ic_action_sign_out = 0x7f020014;
		public static final int ic_action_switch = 0x7f020015;
		public static final int ic_action_uncheck_all = 0x7f020016;
		public static final int ic_action_upload = 0x7f020017;
		public static final int ic_export_launcher = 0x7f020018;
		public static final int ic_export_launcher_pdvcheck = 0x7f020019;
		public static final int ic_home = 0x7f02001a;
		public static final int ic_launcher = 0x7f02001b;
		public static final int ic_menu_search = 0x7f02001c;
		public static final int ic_picture = 0x7f02001d;
		public static final int ic_stat_application = 0x7f02001e;
		public static final int mnu_campaigns = 0x7f02001f;
		public static final int mnu_campaigns_active = 0x7f020020;
		public static final int mnu_campaigns_normal = 0x7f020021;
		public static final int mnu_extract = 0x7f020022;
		public static final int mnu_extract_active = 0x7f020023;
		public static final int mnu_extract_normal = 0x7f020024;
		public static final int mnu_placeholder = 0x7f020025;
		public static final int mnu_placeholder_active = 0x7f020026;
		public static final int mnu_placeholder_normal = 0x7f020027;
		public static final int mnu_schedule = 0x7f020028;
		public static final int mnu_schedule_active = 0x7f020029;
		public static final int mnu_schedule_normal = 0x7f02002a;
		public static final int mnu_upload = 0x7f02002b;
		public static final int mnu_upload_active = 0x7f02002c;
		public static final int mnu_upload_normal = 0x7f02002d;
		public static final int share_via_barcode = 0x7f02002e;
		public static final int actionbar_compat_item = 0x7f020000;
		public static final int actionbar_compat_item_focused = 0x7f020001;
		public static final int actionbar_compat_item_pressed = 0x7f020002;
		public static final int actionbar_shadow = 0x7f020003;
	}

	public static final class dimen {
		public static final int actionbar_compat_height = 0x7f060000;
		public static final int actionbar_compat_button_width = 0x7f060001;
		public static final int actionbar_compat_button_home_width = 0x7f060002;
		public static final int activity_horizontal_margin = 0x7f060003;
		public static final int activity_vertical_margin = 0x7f060004;
		public static final int standard_padding = 0x7f060005;
		public static final int half_padding = 0x7f060006;
	}

	public static final class color {
		public static final int category_text = 0x7f0b0000;
		public static final int gray_background = 0x7f0b0001;
		public static final int contents_text = 0x7f0b0002;
		public static final int encode_view = 0x7f0b0003;
		public static final int possible_result_points = 0x7f0b0004;
		public static final int result_minor_text = 0x7f0b0005;
		public static final int result_points = 0x7f0b0006;
		public static final int result_text = 0x7f0b0007;
		public static final int result_view = 0x7f0b0008;
		public static final int status_text = 0x7f0b0009;
		public static final int transparent = 0x7f0b000a;
		public static final int viewfinder_laser = 0x7f0b000b;
		public static final int viewfinder_mask = 0x7f0b000c;
	}

	public static final class attr {
		public static final int actionbarCompatTitleStyle = 0x7f010000;
		public static final int actionbarCompatItemStyle = 0x7f010001;
		public static final int actionbarCompatItemHomeStyle = 0x7f010002;
		public static final int actionbarCompatProgressIndicatorStyle = 0x7f010003;
		public static final int maskDrawable = 0x7f010004;
		public static final int borderDrawable = 0x7f010005;
	}

	public static final class array {
		public static final int preferences_front_light_values = 0x7f0a0001;
		public static final int preferences_front_light_options = 0x7f0a0002;
		public static final int country_codes = 0x7f0a0000;
	}
}
