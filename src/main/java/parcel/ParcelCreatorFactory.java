/*
 * Rebuilds parcelled objects of several app types by reflection. The id picks a class name, the
 * class is loaded by name, and createFromParcel reads the fields in written order before calling a
 * matching constructor or setting public fields. Types without a special case get the Parcel
 * through their own Parcel constructor. newArray makes a typed array of the same class.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * The one Parcelable.Creator of the app's parcelable types, chosen by id. Each id reads the fields
 * in the order its type's writeToParcel writes them. The types belong to many parts of the app, so
 * they are reached by name: each compiles on its own and this creator needs none of them.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ParcelCreatorFactory implements Parcelable.Creator {
    // Chooses both the class and the read layout, and is set once per creator.
    private final int id;

    public ParcelCreatorFactory(int id) {
        this.id = id;
    }

    private String typeName() {
        // Ids absent here, such as 7 or 12, throw IllegalArgumentException, which neither
        // createFromParcel nor newArray catches.
        switch (id) {
            case 6: return "com.ixvinix.talrenor.ui.schedule.component.GroupInfoParcelable";
            case 8: return "com.ixvinix.talrenor.model.main.CelebrityFunction";
            case 9: return "com.ixvinix.talrenor.model.main.ContactPerson";
            case 10: return "com.ixvinix.talrenor.ui.component.ExpandHeadShotKey";
            case 11: return "com.ixvinix.talrenor.ui.component.HeadShotKey";
            case 13: return "com.ixvinix.talrenor.ui.webrtc.component.vo.RoomInfo";
            case 14: return "com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable";
            case 15: return "com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject";
            case 16: return "com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionPostRequest";
            case 17: return "com.ixvinix.talrenor.ui.soltarel.component.Bank";
            case 18: return "com.ixvinix.talrenor.ui.soltarel.component.BindingAccount";
            case 19: return "com.ixvinix.talrenor.ui.soltarel.component.TransferRedeemResult";
            case 20: return "com.ixvinix.talrenor.ui.soltarel.component.VerifyParameters";
            case 22: return "com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult";
            case 23: return "com.ixvinix.talrenor.ui.register.component.Country";
            case 26: return "com.ixvinix.talrenor.ui.voip.component.NewCall";
            case 27: return "com.ixvinix.talrenor.ui.voip.component.PbxInfo";
            case 28: return "com.ixvinix.talrenor.ui.voip.component.VoipUser";
            default: throw new IllegalArgumentException("no parcelable type " + id);
        }
    }

    private Class<?> type() {
        try {
            // Looked up on every call, so each createFromParcel and newArray loads the class by
            // name again.
            return Class.forName(typeName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Integer readNullableInt(Parcel in) {
        // A marker byte of 0 means the value was null and no int follows; any other byte is
        // followed by the int, e.g. 1 then 42 gives 42.
        return in.readByte() == 0 ? null : in.readInt();
    }

    private Object create(Class<?>[] types, Object... args) throws ReflectiveOperationException {
        // The parameter types must match a declared constructor exactly, so Integer and int are
        // not interchangeable; setAccessible lets private constructors be used.
        Constructor<?> constructor = type().getDeclaredConstructor(types);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        try {
            switch (id) {
                case 6: {
                    // Built with the no-argument constructor and filled through getField, which
                    // only finds public fields; reads must follow id, displayName, count,
                    // isEnterprise.
                    Object group = create(new Class<?>[0]);
                    Class<?> c = group.getClass();
                    c.getField("id").set(group, in.readString());
                    c.getField("displayName").set(group, in.readString());
                    c.getField("count").setInt(group, in.readInt());
                    // The flag travels as a byte, and any nonzero byte reads as true.
                    c.getField("isEnterprise").setBoolean(group, in.readByte() != 0);
                    return group;
                }
                case 9: {
                    // Written as contactId, msisdn, operator, nickName, msisdn9, updateTime; the
                    // constructor takes msisdn, operator, nickName, contactId, msisdn9, updateTime.
                    Integer contactId = readNullableInt(in);
                    String msisdn = in.readString();
                    Integer operator = readNullableInt(in);
                    String nickName = in.readString();
                    String msisdn9 = in.readString();
                    String updateTime = in.readString();
                    // The two Integer parameters are boxed, so a null from readNullableInt
                    // survives.
                    return create(new Class<?>[]{String.class, Integer.class, String.class, Integer.class, String.class, String.class},
                            msisdn, operator, nickName, contactId, msisdn9, updateTime);
                }
                case 10:
                    // Java evaluates arguments left to right, so the string is read before the two
                    // ints, matching the written order.
                    return create(new Class<?>[]{String.class, int.class, int.class}, in.readString(), in.readInt(), in.readInt());
                case 11:
                    return create(new Class<?>[]{String.class, int.class}, in.readString(), in.readInt());
                case 14: {
                    String userId = in.readString();
                    String nickName = in.readString();
                    String department = in.readString();
                    String status = in.readString();
                    String headshotUrl = in.readString();
                    // The list is matched against a List parameter, not ArrayList.
                    ArrayList<String> eimList = in.createStringArrayList();
                    return create(new Class<?>[]{String.class, String.class, String.class, String.class, String.class, java.util.List.class},
                            userId, nickName, department, status, headshotUrl, eimList);
                }
                case 15: {
                    // emoNo is not written, so it comes back null.
                    Class<?>[] types = new Class<?>[14];
                    java.util.Arrays.fill(types, String.class);
                    Object[] values = new Object[14];
                    // Slot 0 stays null; the thirteen strings fill arguments 1 to 13 in the order
                    // written.
                    for (int i = 1; i < 14; i++) values[i] = in.readString();
                    return create(types, values);
                }
                case 17:
                    // Written as code, name, then the transfer, red envelope and remark flags as ints.
                    return create(new Class<?>[]{String.class, String.class, boolean.class, boolean.class, boolean.class},
                            in.readString(), in.readString(), in.readInt() != 0, in.readInt() != 0, in.readInt() != 0);
                case 18: {
                    // Only the account type, the account and the bank are written.
                    Object account = create(new Class<?>[0]);
                    Class<?> c = account.getClass();
                    c.getField("accountType").set(account, in.readString());
                    c.getField("bindingAccount").set(account, in.readString());
                    // The class loader passed is the account class's, so the nested parcelable's
                    // own creator can be found.
                    c.getField("bank").set(account, in.readParcelable(c.getClassLoader()));
                    return account;
                }
                case 23:
                    return create(new Class<?>[]{String.class, String.class, String.class}, in.readString(), in.readString(), in.readString());
                default:
                    // Ids 8, 13, 16, 19, 20, 22, 26, 27 and 28 land here and need a constructor
                    // taking the Parcel, which reads its own fields.
                    return create(new Class<?>[]{Parcel.class}, in);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures of any kind become IllegalStateException naming the class.
            throw new IllegalStateException("cannot read " + typeName(), e);
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Array.newInstance gives an array of the real element type, e.g. Country[] for id 23, so
        // callers can cast it.
        return (Object[]) Array.newInstance(type(), size);
    }
}
