/*
 * Maps quest answer types between the labels shown in the app and the strings the server uses,
 * through one shared instance. The two arrays are parallel, so index i in clientValue pairs with
 * index i in serverValue.
 */
package com.sytavio.wayg.Data.QuestTypeData;

public class QuestTypeDataController {
    private static QuestTypeDataController instance;

    private final String clientValue[] = {"4지선다", "주관식", "비밀번호"};
    private final String serverValue[] = {"multiple-choice", "short-answer", "passcode"};

    public static QuestTypeDataController getInstance() {
        if (instance == null) {
            instance = new QuestTypeDataController();
        }

        return instance;
    }

    public String[] getClientValue() {
        return clientValue;
    }
    public String[] getServerValue() { return serverValue; }

    public String getServerValue(int position){
        // Positions run from 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
        return serverValue[position];
    }

    public String getClientValue(int position) {
        return clientValue[position];
    }

    public String convertClientToServer(String client){
        // Labels not in the list give an empty string; for example, "주관식" gives serverValue[1],
        // which is "short-answer".
        switch (client){
            case "4지선다":
                return serverValue[0];
            case "주관식":
                return serverValue[1];
            case "비밀번호":
                return serverValue[2];
            default:
                return "";
        }
    }

    public String convertServerToClient(String server){
        if(server.equals(serverValue[0])){
            return "4지선다";
        }else if(server.equals(serverValue[1])){
            return "주관식";
        }else{
            return "비밀번호";
        }
    }
}
