/*
 * Runs data requests off the UI thread and hands each outcome to a listener supplied by the
 * caller. Every public request method builds an anonymous AsyncTask. Its doInBackground calls the
 * matching method on the DataUtil singleton. In all but readNews and readSuggest, its
 * onPostExecute then runs on the main thread and turns the result into a success or faild call on
 * one of the listener fields. Several methods report to the same listener, so a caller must
 * install the right one through its setter before starting the request. Most list results fail
 * when null or empty, and BaseModel_OLD results succeed only when errorMsg is exactly "success".
 */
package dorreto.community.wkbno2o.utils;

import android.os.AsyncTask;

import dorreto.community.wkbno2o.api.InterFaces;
import dorreto.community.wkbno2o.model.BaseModel_OLD;
import dorreto.community.wkbno2o.model.SheQuModel;

import java.util.List;

/**
 * Holds only listener references and the latest task. One instance can run many requests, but each
 * result goes to whichever listener is in the field when that task finishes.
 */
public class ActionUtil
{
    private InterFaces.InterGetLogin interGetLogin;
    /**
     * Every request method assigns the task it just started here, so this refers only to the most
     * recent one.
     */
    private AsyncTask task;
    private InterFaces.InterGetPhoneList getPhoneList;
    /**
     * Receives the outcome of every call returning a BaseModel_OLD except readNews and
     * readSuggest: success() with no data, or faild(message), where message may be null or empty.
     */
    private InterFaces.InterBaseModel interBaseModel;
    /**
     * Only getSheQuData reports here.
     */
    private InterFaces.InterGetSheQuData getSheQuData;
    /**
     * Shared by getCityData, getCallPhoneData, getDeliveyList, chooseFlooer and both getLockList
     * overloads, so the results of all of these arrive at the same success or faild call.
     */
    private InterFaces.InterGetCityData getCityData;
    /**
     * Shared by getPeopleList, getBillList and getSearchList.
     */
    private InterFaces.InterGetPeopleData interGetPeopleData;//住户数据
    /**
     * Only getErWeiMaImg reports here.
     */
    private InterFaces.InterGetString getString;
    /**
     * Shared by getDelieryList, getVisitorsList, getSuggestionList and getNewsDiscussList.
     */
    private InterFaces.InterGetDelieryList getDelieryList;
    /**
     * Only aboutUs reports here. Unlike the other list listeners, it also receives success for an
     * empty list.
     */
    private InterFaces.interAboutUs aboutUs;

    /**
     * The only listener with a getter. It returns the field declared further down, which Java
     * allows because fields are visible throughout the class body.
     */
    public InterFaces.InterGetDelieryList2 getGetDelieryList2()
    {
        return getDelieryList2;
    }

    /**
     * Takes effect even for a getDelieryList2 request already running, because the handler reads
     * the field only when the task finishes.
     */
    public void setGetDelieryList2(InterFaces.InterGetDelieryList2 getDelieryList2)
    {
        this.getDelieryList2 = getDelieryList2;
    }

    /**
     * Used only by getDelieryList2 and kept apart from getDelieryList, which lets the two requests
     * report to different listeners.
     */
    private InterFaces.InterGetDelieryList2 getDelieryList2;

    public void setAboutUs(InterFaces.interAboutUs aboutUs)
    {
        this.aboutUs = aboutUs;
    }

    public void setGetDelieryList(InterFaces.InterGetDelieryList getDelieryList)
    {
        this.getDelieryList = getDelieryList;
    }

    public void setGetString(InterFaces.InterGetString getString)
    {
        this.getString = getString;
    }

    public void setInterGetPeopleData(InterFaces.InterGetPeopleData interGetPeopleData)
    {
        this.interGetPeopleData = interGetPeopleData;
    }


    public void setGetCityData(InterFaces.InterGetCityData getCityData)
    {
        this.getCityData = getCityData;
    }

    public void setGetSheQuData(InterFaces.InterGetSheQuData getSheQuData)
    {
        this.getSheQuData = getSheQuData;
    }

    public void setInterBaseModel(InterFaces.InterBaseModel interBaseModel)
    {
        this.interBaseModel = interBaseModel;
    }

    public void setGetPhoneList(InterFaces.InterGetPhoneList getPhoneList)
    {
        this.getPhoneList = getPhoneList;
    }

    public void setInterGetLogin(InterFaces.InterGetLogin interGetLogin)
    {
        this.interGetLogin = interGetLogin;
    }

    /**
     * Does no setup: every listener starts null. Each must be set before the request whose result
     * uses it, or the callback in onPostExecute throws a NullPointerException on the main thread.
     */
    public ActionUtil()
    {
    }

    /**
     * Fetches the list through DataUtil.getPhoneList on a background thread and reports to
     * getPhoneList.
     */
    public void getPhoneList()
    {
        // AsyncTask.execute must be called from the main thread. doInBackground then runs on a
        // worker thread and onPostExecute back on the main thread, so listeners may update views
        // directly.
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                // DataUtil.getInstance is called inside doInBackground, so the singleton is looked
                // up on the worker thread each time a task runs.
                DataUtil data = DataUtil.getInstance();
                return data.getPhoneList();
            }

            @Override
            protected void onPostExecute(List list)
            {
                // Null and empty count the same: a list of 0 items gives faild() with no reason,
                // and 1 or more items gives success with the list itself. The raw List type means
                // element types are not checked here.
                if (list == null || list.size() == 0)
                {
                    // The listener field is read now, not when the request started, so a setter
                    // call made while the task was running redirects this result to the new
                    // listener.
                    getPhoneList.faild();
                }
                else
                {
                    getPhoneList.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();

    }

    /**
     * Deletes through DataUtil.deletePhoneList(id) and reports to interBaseModel. The id is final
     * so the anonymous task can capture it.
     */
    public void deletePhoneList(final String id)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.deletePhoneList(id);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                // errorMsg is read only when a model exists, so a null result from DataUtil falls
                // into the failure branch below instead of throwing.
                String errorMessage = model != null ? model.errorMsg : null;
                // Three cases end here: no model, null errorMsg, and empty errorMsg. The listener
                // then gets faild(null) in the first two and faild("") in the third, so its
                // handler must cope with a missing message.
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    // This early return skips super.onPostExecute, which the other branches reach
                    // after calling the listener.
                    return;
                }
                // Only the exact, case-sensitive text "success" counts. Any other text, for
                // example "Success" or an error description, is passed unchanged to faild as the
                // reason.
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Loads a single SheQuModel through DataUtil.getSheQuData and reports to getSheQuData.
     */
    public void getSheQuData()
    {
        task = new AsyncTask<Void, Void, SheQuModel>()
        {
            @Override
            protected SheQuModel doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getSheQuData();
            }

            @Override
            protected void onPostExecute(SheQuModel sheQuModel)
            {
                // Here the base hook runs before the listener rather than as the last step, as in
                // the other handlers.
                super.onPostExecute(sheQuModel);
                // A model whose area_name is null counts as failure, so such a record is never
                // handed to the listener even though it was returned.
                if (sheQuModel == null || sheQuModel.area_name == null)
                {
                    getSheQuData.faild();

                }
                else
                {
                    getSheQuData.success(sheQuModel);
                }
            }
        }.execute();
    }

    /**
     * Sends all nineteen String settings to DataUtil.updateSheQuSetUp in the order they arrive,
     * then reports to interBaseModel. Because every argument is a String, swapped arguments still
     * compile, so call sites must keep this order exactly.
     */
    public void updateSheQuSetUp(final String property_phone, final String property_address, final String longs, final String lats, final String province_id,
                                 final String city_id, final String area_id, final String circle_id, final String village_address,
                                 final String property_price, final String water_price, final String electric_price, final String gas_price,
                                 final String park_price, final String has_custom_pay, final String has_express_service, final String has_visitor,
                                 final String has_slide, final String has_service_slide)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.updateSheQuSetUp(property_phone, property_address, longs, lats, province_id, city_id,
                                             area_id, circle_id, village_address, property_price, water_price, electric_price, gas_price,
                                             park_price, has_custom_pay, has_express_service, has_visitor, has_slide, has_service_slide);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                // Same errorMsg rule as deletePhoneList. A null model or a null or empty errorMsg
                // fails with that value, "success" succeeds, and any other text fails with that
                // text.
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();

    }

    /**
     * Fetches entries for area_pid through DataUtil.getCityData and reports to getCityData. A null
     * or empty list means failure.
     */
    public void getCityData(final String area_pid)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getCityData(area_pid);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getCityData.faild();
                }
                else
                {
                    getCityData.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Runs DataUtil.getCallPhoneData(id) but reports through getCityData rather than getPhoneList,
     * so getCityData must be set before calling.
     */
    public void getCallPhoneData(final String id)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getCallPhoneData(id);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getCityData.faild();
                }
                else
                {
                    getCityData.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }


    /**
     * Forwards the four values to DataUtil.addPhoneFenLei untouched. The outcome goes to
     * interBaseModel under the errorMsg rule.
     */
    public void addPhoneFenLei(final String cat_id, final String name, final String cat_sort, final String cat_status)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.addPhoneFenLei(cat_id, name, cat_sort, cat_status);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Deletes one entry through DataUtil.deletePhone(pigcms_id). Result handling matches
     * deletePhoneList.
     */
    public void deletePhone(final String pigcms_id)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.deletePhone(pigcms_id);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();

    }

    /**
     * Passes cat_id, pigcms_id, name, phone, status and sort to DataUtil.addPhone in that order,
     * then reports to interBaseModel.
     */
    public void addPhone(final String cat_id, final String pigcms_id, final String name, final String phone, final String status, final String sort)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.addPhone(cat_id, pigcms_id, name, phone, status, sort);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }


    /**
     * Loads one page through DataUtil.getPeopleList(page) and passes the page number through
     * unchecked. An empty page reaches interGetPeopleData as faild(), the same as a failed
     * request.
     */
    public void getPeopleList(final int page)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getPeopleList(page);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    interGetPeopleData.faild();
                }
                else
                {
                    interGetPeopleData.success(list);
                }
                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Passes page and type unchanged to DataUtil.getBillList. It reports through
     * interGetPeopleData, the listener getPeopleList and getSearchList also use.
     */
    public void getBillList(final int page, final int type)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getBillList(page, type);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    // An empty result and a failed fetch both arrive here as faild() with no
                    // reason.
                    interGetPeopleData.faild();
                }
                else
                {
                    interGetPeopleData.success(list);
                }
                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Sends the search text unchanged to DataUtil.getSearchList. A search with no matches reaches
     * interGetPeopleData as faild(), not as success with an empty list.
     */
    public void getSearchList(final String str)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getSearchList(str);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    interGetPeopleData.faild();
                }
                else
                {
                    interGetPeopleData.success(list);
                }
                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Forwards isAdd and the eight String fields to DataUtil.addPeopleNew. This class does not
     * branch on isAdd, so both values report to interBaseModel the same way.
     */
    public void addPeopleNew(final boolean isAdd, final String name, final String phone, final String housesize,
                             final String floor_id, final String layer_num, final String room_addrss, final String layer_room, final String pigcms_id)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.addPeopleNew(isAdd, name, phone, housesize, floor_id, layer_num, room_addrss, layer_room, pigcms_id);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Forwards thirteen arguments to DataUtil.addPeople in this order: pigcms_id, isAdd, code,
     * name, phone, mianji, address, sf, df, rqf, tcf, wyf, isHaveTFW. All but isAdd are Strings,
     * so the compiler does not catch a swapped order.
     */
    public void addPeople(final String pigcms_id, final boolean isAdd, final String code, final String name, final String phone, final String mianji, final String address,
                          final String sf, final String df, final String rqf, final String tcf, final String wyf, final String isHaveTFW)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.addPeople(pigcms_id, isAdd, code, name, phone, mianji, address, sf, df, rqf, tcf, wyf, isHaveTFW);

            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Fetches a String through DataUtil.getErWeiMaImg and reports to getString.
     */
    public void getErWeiMaImg()
    {
        task = new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getErWeiMaImg();
            }

            @Override
            protected void onPostExecute(String str)
            {
                // Only null counts as failure. An empty string still reaches success, unlike the
                // list handlers, which also reject empty results.
                if (str != null)
                {
                    getString.success(str);
                } else
                {
                    getString.faild();
                }
                super.onPostExecute(str);
            }
        }.execute();
    }


    /**
     * Passes page, status, keyword and the two time bounds unchanged to DataUtil.getDelieryList,
     * then reports to getDelieryList.
     */
    public void getDelieryList(final int page, final int status, final String keyword, final String start_time, final String end_time)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getDelieryList(page, status, keyword, start_time, end_time);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getDelieryList.faild();
                }
                else
                {
                    getDelieryList.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }
    /**
     * Takes the same parameters as getDelieryList but calls DataUtil.getDelieryList2 and reports
     * through the separate getDelieryList2 listener, so the two lists can go to different
     * handlers.
     */
    public void getDelieryList2(final int page, final int status, final String keyword, final String start_time, final String end_time)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getDelieryList2(page, status, keyword, start_time, end_time);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getDelieryList2.faild();
                }
                else
                {
                    getDelieryList2.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Forwards id and isSure to DataUtil.pickUpDeliery. Either flag value reports to
     * interBaseModel under the errorMsg rule.
     */
    public void pickUpDeliery(final String id, final boolean isSure)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.pickUpDeliery(id, isSure);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Takes no arguments and calls DataUtil.getDeliveyList. It reports through getCityData, not
     * through the similarly named getDelieryList listener.
     */
    public void getDeliveyList()
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getDeliveyList();
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getCityData.faild();
                }
                else
                {
                    getCityData.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Forwards express_type, express_no, phone and memo to DataUtil.addOneDelivey, then reports to
     * interBaseModel.
     */
    public void addOneDelivey(final String express_type, final String express_no, final String phone, final String memo)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.addOneDelivey(express_type, express_no, phone, memo);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Passes page, status and keyword to DataUtil.getVisitorsList. It reports through
     * getDelieryList, the listener shared with getDelieryList, getSuggestionList and
     * getNewsDiscussList.
     */
    public void getVisitorsList(final int page, final int status, final String keyword)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getVisitorsList(page, status, keyword);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getDelieryList.faild();
                }
                else
                {
                    getDelieryList.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Forwards id and isSure to DataUtil.passVisitors. The outcome goes to interBaseModel.
     */
    public void passVisitors(final String id, final boolean isSure)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.passVisitors(id, isSure);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }


    /**
     * Forwards id and isSure to DataUtil.deleteYJ and reports to interBaseModel under the same
     * errorMsg rule.
     */
    public void deleteYJ(final String id, final boolean isSure)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.deleteYJ(id, isSure);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }


    /**
     * Forwards id and isSure to DataUtil.deleteSYT. Handled the same way as deleteYJ.
     */
    public void deleteSYT(final String id, final boolean isSure)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.deleteSYT(id, isSure);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * visitor_type is the only int among the five arguments. All five go unchanged to
     * DataUtil.addVisitors, and the outcome goes to interBaseModel.
     */
    public void addVisitors(final int visitor_type, final String visitor_phone, final String owner_phone, final String visitor_name, final String memo)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.addVisitors(visitor_type, visitor_phone, owner_phone, visitor_name, memo);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Forwards the five String values to DataUtil.addCW in order, then reports to interBaseModel.
     */
    public void addCW(final String position_num, final String position_area, final String position_note, final String garage_id, final String idd)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.addCW(position_num, position_area, position_note, garage_id, idd);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }


    /**
     * Forwards the four String values to DataUtil.addCF, then reports to interBaseModel.
     */
    public void addCF(final String garage_num, final String garage_position, final String garage_remark, final String idd)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.addCF(garage_num, garage_position, garage_remark, idd);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Loads a page through DataUtil.getSuggestionList and reports through getDelieryList, so that
     * listener must be set first.
     */
    public void getSuggestionList(final int page)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getSuggestionList(page);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getDelieryList.faild();
                }
                else
                {
                    getDelieryList.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Same flow as getSuggestionList but calls DataUtil.getNewsDiscussList. It shares the
     * getDelieryList listener too.
     */
    public void getNewsDiscussList(final int page)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getNewsDiscussList(page);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getDelieryList.faild();
                }
                else
                {
                    getDelieryList.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Deletes through DataUtil.deleteSuggestion(pid) and reports to interBaseModel.
     */
    public void deleteSuggestion(final String pid)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.deleteSuggestion(pid);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }


    /**
     * Deletes through DataUtil.deleteNews(pid). Result handling matches deleteSuggestion.
     */
    public void deleteNews(final String pid)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.deleteNews(pid);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }


    /**
     * Calls DataUtil.readNews(pid) in the background and notifies no listener.
     */
    public void readNews(final String pid)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.readNews(pid);
            }

            // The result is dropped. No listener is called and the base hook is not invoked, so a
            // caller cannot learn whether the call worked.
            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {

            }
        }.execute();
    }

    /**
     * Works like readNews but calls DataUtil.readSuggest. The result is discarded the same way in
     * onPostExecute.
     */
    public void readSuggest(final String pid)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.readSuggest(pid);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {

            }
        }.execute();
    }

    /**
     * Forwards the device strings, the int status, floor_id, and the two double coordinates
     * (latitude before longitude) to DataUtil.addLockSheBei, then reports to interBaseModel.
     */
    public void addLockSheBei(final String door_device_id, final String door_name, final String door_psword,
                              final int status, final String floor_id, final double latitude, final double longitude)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.addLockSheBei(door_device_id, door_name, door_psword, status, floor_id, latitude, longitude);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Loads a page through DataUtil.chooseFlooer and reports through getCityData.
     */
    public void chooseFlooer(final int page)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.chooseFlooer(page);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getCityData.faild();
                }
                else
                {
                    getCityData.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }


    /**
     * Page-based overload: calls DataUtil.getLockList(int) and reports through getCityData.
     */
    public void getLockList(final int page)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getLockList(page);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getCityData.faild();
                }
                else
                {
                    getCityData.success(list);
                }

                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Id-based overload of getLockList, chosen at compile time by argument type. For example,
     * getLockList("5") runs here while getLockList(5) runs the page version. Both report to
     * getCityData.
     */
    public void getLockList(final String id)
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.getLockList(id);
            }

            @Override
            protected void onPostExecute(List list)
            {
                if (list == null || list.size() == 0)
                {
                    getCityData.faild();
                }
                else
                {
                    getCityData.success(list);
                }
                super.onPostExecute(list);
            }
        }.execute();
    }

    /**
     * Deletes through DataUtil.deleteLock(door_id) and reports to interBaseModel. Unlike the other
     * delete methods, a null result gives faild with a fixed message literal instead of null.
     */
    public void deleteLock(final String door_id)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.deleteLock(door_id);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                // Three outcomes follow. A null model gives faild with the fixed literal and then
                // the base hook. A model whose errorMsg is null or empty gives faild with that
                // value and returns early. Otherwise "success" maps to success() and any other
                // text to faild(text).
                if (model != null)
                {
                    String errorMessage = model.errorMsg;
                    if (model == null || errorMessage == null || errorMessage.equals(""))
                    {
                        interBaseModel.faild(errorMessage);
                        return;
                    }
                    if (errorMessage.equals("success"))
                    {
                        interBaseModel.success();
                    }
                    else
                    {
                        interBaseModel.faild(errorMessage);
                    }
                }
                else interBaseModel.faild("操作失败");
                super.onPostExecute(model);
            }
        }.execute();
    }


    /**
     * Uses the same argument layout as addLockSheBei, with door_id in place of door_device_id.
     * Calls DataUtil.updateLockSheBei and reports to interBaseModel.
     */
    public void updateLockSheBei(final String door_id, final String door_name, final String door_psword, final int status,
                                 final String floor_id, final double latitude, final double longitude)
    {
        task = new AsyncTask<Void, Void, BaseModel_OLD>()
        {
            @Override
            protected BaseModel_OLD doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.updateLockSheBei(door_id, door_name, door_psword, status, floor_id, latitude, longitude);
            }

            @Override
            protected void onPostExecute(BaseModel_OLD model)
            {
                String errorMessage = model != null ? model.errorMsg : null;
                if (model == null || errorMessage == null || errorMessage.equals(""))
                {
                    interBaseModel.faild(errorMessage);
                    return;
                }
                if (errorMessage.equals("success"))
                {
                    interBaseModel.success();
                }
                else
                {
                    interBaseModel.faild(errorMessage);
                }

                super.onPostExecute(model);
            }
        }.execute();
    }

    /**
     * Fetches a List through DataUtil.aboutUs and reports to the aboutUs listener.
     */
    public void aboutUs()
    {
        task = new AsyncTask<Void, Void, List>()
        {
            @Override
            protected List doInBackground(Void... params)
            {
                DataUtil data = DataUtil.getInstance();
                return data.aboutUs();
            }

            @Override
            protected void onPostExecute(List result)
            {
                // Only null fails here. An empty list still goes to success, so the listener must
                // handle zero items itself.
                if (result != null)
                {
                    aboutUs.success(result);
                }
                else aboutUs.faild();
                super.onPostExecute(result);
            }
        }.execute();
    }

}
