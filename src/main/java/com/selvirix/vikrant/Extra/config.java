/*
 * Holds the server endpoint URLs the app uses, each built once at class load by appending a path
 * to MainUrl. MainUrl comes from the system property vikrant.MainUrl, or from the default shown
 * when the property is unset. All fields are public, static and non-final. Reassigning MainUrl
 * later does not change the URLs already built; each would need reassigning too.
 */
package com.selvirix.vikrant.Extra;

public class config {

    /**
     * Paths are appended with no separator, so the base must end with a slash. For example, a base
     * X ending in a slash gives LoginActivity as X followed by App/LoginActivity.
     */
    public static String MainUrl=System.getProperty("vikrant.MainUrl", "https://app-server.example/");

    /**
     * Java initializes static fields in textual order, so MainUrl must stay above these. Declared
     * below them, it would still be null here and each URL would start with the text null.
     */
    public static String LoginActivity=MainUrl+"App/LoginActivity";
    public static String ChangePassword=MainUrl+"App/ChangePassword";
    public static String LoginCheck=MainUrl+"App/LoginCheck";
    public static String DealerOtp=MainUrl+"App/DealerOtp";
    public static String SubmitDealerRegistration=MainUrl+"App/SubmitDealerRegistration";
    public static String GetProductSectionList=MainUrl+"App/GetProductSectionList";
    public static String GetProductList=MainUrl+"App/GetProductList";
    public static String GetPaymentTerms=MainUrl+"App/GetPaymentTerms";
    public static String SubmitOrderPlace=MainUrl+"App/SubmitOrderPlace";
    public static String get_product_rate=MainUrl+"App/get_product_rate";
    public static String product_ratelist=MainUrl+"App/product_ratelist";
    public static String GetProductAndProductSection=MainUrl+"App/GetProductAndProductSection";
    public static String GetMyOrders=MainUrl+"App/GetMyOrders";
    public static String GetMyOrdersForDispatchRequest=MainUrl+"App/GetMyOrdersForDispatchRequest";
    public static String GetMyOrderDetails=MainUrl+"App/GetMyOrderDetails";
    public static String GETPDFMSGI=MainUrl+"App/GETPDFMSGI";
    public static String GetStateData=MainUrl+"App/getstatedata";
    public static String GetCityData=MainUrl+"App/getcitydata";
    public static String GetZoneData=MainUrl+"App/getzonedata";
    public static String GetDealerData=MainUrl+"App/getdealerdata";
    public static String SubmitFabricatorRegistration=MainUrl+"App/SubmitFabricatorRegistration";
    public static String SubmitDVREntry=MainUrl+"App/SubmitDVREntry";
    public static String getgiftlist=MainUrl+"App/getgiftlist";
    public static String getfabricatorlist=MainUrl+"App/getfabricatorlist";
    public static String getdvrlist=MainUrl+"App/getdvrlist";
    /**
     * Unlike the other entries, this points at the uploads/ path on the server rather than at an
     * App/ endpoint.
     */
    public static String GETPDFlocation=MainUrl+"uploads/";
    public static String getemployee_report_to=MainUrl+"App/getemployee_report_to";
    public static String submit_feedback=MainUrl+"App/submit_feedback";
    public static String GetDealerData1=MainUrl+"App/getdealerdata1";
    public static String DispatchReqSubmit=MainUrl+"App/DispatchReqSubmit";
    public static String GETDispatchAllotmentList=MainUrl+"App/GETDispatchAllotmentList";
    public static String getfabricator=MainUrl+"App/getfabricator";
    public static String SubmitDispatchAllotment=MainUrl+"App/SubmitDispatchAllotment";
    public static String GetFabricatorListbyEmp=MainUrl+"App/GetFabricatorListbyEmp";
    public static String FetchFabricatorListByEmp=MainUrl+"App/FetchFabricatorListByEmp";
    public static String FetchGifts=MainUrl+"App/FetchGifts";
    public static String SubmitRedeemRequest=MainUrl+"App/SubmitRedeemRequest";
    public static String DealerStockList=MainUrl+"App/DealerStockList";
    public static String getdealerdata3=MainUrl+"App/getdealerdata3";
    public static String GetMyDispatchReq=MainUrl+"App/GetMyDispatchReq";
    public static String GetMyDispatchReqDetails=MainUrl+"App/GetMyDispatchReqDetails";
    public static String GetProductCategory=MainUrl+"App/GetProductCategory";
    public static String product_ratelist1=MainUrl+"App/product_ratelist1";
    /**
     * Every entry after MainUrl follows the same rule: base plus a fixed path, fixed at class
     * load.
     */
    public static String GetLength=MainUrl+"App/GetLength";




}
