package app.account

import android.content.Context
import android.provider.ContactsContract
import android.text.TextUtils
import app.chat.Member
import com.ixvinix.talrenor.dao.main.ContactPersonDao
import com.ixvinix.talrenor.model.main.ContactPerson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Cache of the phone book as CONTACT_PERSON keeps it (ContactPersonDao), by phone number; the
 * phone book itself is read through the contacts provider.
 */
class ContactManager private constructor() {

    /** Contacts by phone number (MSISDN), filled from the table on first use. */
    private val contacts = ConcurrentHashMap<String, ContactPerson>()

    @JvmField
    val loading = AtomicBoolean(false)

    @JvmField
    val syncing = AtomicBoolean(false)

    /** Held while the contacts' operators are being queried. */
    @JvmField
    val queryLock = AtomicBoolean(false)

    private fun load(context: Context?) {
        if (contacts.isEmpty()) {
            for (person in ContactPersonDao.getInstance().getContactPersons(context)) {
                person.msisdn?.let { contacts[it] = person }
            }
        }
    }

    /**
     * The phone book's numbers as contacts (CONTACT_ID, display name, number and its last nine
     * digits, the time of this read as its update time); numbers with fewer than nine digits are
     * left out, and each number once.
     */
    fun loadContacts(context: Context?, includeAll: Boolean): ArrayList<ContactPerson> {
        val result = ArrayList<ContactPerson>()
        val seen = HashSet<String>()
        loading.set(true)
        try {
            context!!.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                ), null, null, null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val number = cursor.getString(2) ?: continue
                    val msisdn = number.filter { it.isDigit() || it == '+' }
                    val digits = msisdn.filter { it.isDigit() }
                    if (digits.length < 9 || !seen.add(msisdn)) {
                        continue
                    }
                    result.add(ContactPerson(msisdn, -1, cursor.getString(1), cursor.getInt(0), digits.takeLast(9), System.currentTimeMillis().toString()))
                }
            }
        } catch (e: SecurityException) {
            // Without the contacts permission the phone book reads as empty.
        } finally {
            loading.set(false)
        }
        return result
    }

    fun loadContacts(context: Context?): ArrayList<ContactPerson> = loadContacts(context, true)

    /**
     * Replaces the stored contacts with the phone book.
     */
    fun syncContacts(context: Context?) {
        syncContacts(context, loadContacts(context, true), null)
    }

    fun syncContacts(context: Context?, contactPersons: List<ContactPerson>, syncedContactId: String?) {
        syncing.set(true)
        try {
            ContactPersonDao.getInstance().deleteContactPersons(context)
            ContactPersonDao.getInstance().createContactPersons(context, contactPersons)
            clear()
        } finally {
            syncing.set(false)
        }
    }

    /**
     * Drops the cache, so the next read takes the table again.
     */
    fun refresh(context: Context?, reload: Boolean) {
        clear()
        if (reload) {
            load(context)
        }
    }

    fun clear() {
        contacts.clear()
    }

    fun clearCache() = clear()

    fun clearContacts() = clear()

    fun notifyContactsChanged() = clear()

    fun deleteContactPersons(context: Context?): Int {
        val count = ContactPersonDao.getInstance().deleteContactPersons(context)
        clear()
        return count
    }

    fun getContactPersons(context: Context?, reload: Boolean): ArrayList<ContactPerson> {
        if (reload) {
            clear()
        }
        load(context)
        return ArrayList(contacts.values)
    }

    fun getContacts(context: Context?, reload: Boolean): ArrayList<ContactPerson> = getContactPersons(context, reload)

    fun getContactMap(context: Context?): HashMap<String?, ContactPerson?> {
        load(context)
        return HashMap(contacts)
    }

    /**
     * The contact with this number, or with the same last nine digits.
     */
    fun findContactByPhone(context: Context?, phone: String?): ContactPerson? {
        if (TextUtils.isEmpty(phone)) {
            return null
        }
        load(context)
        contacts[phone!!]?.let { return it }
        val digits = phone.filter { it.isDigit() }
        if (digits.length < 9) {
            return null
        }
        val msisdn9 = digits.takeLast(9)
        return contacts.values.firstOrNull { it.msisdn9 == msisdn9 }
    }

    fun findContact(context: Context?, phone: String?): ContactPerson? = findContactByPhone(context, phone)

    fun getContactByMdn(context: Context?, phone: String?): ContactPerson? = findContactByPhone(context, phone)

    fun getContactName(context: Context?, phone: String?): String? = findContactByPhone(context, phone)?.nickName

    fun updateOperators(context: Context?, msisdn9s: Collection<String?>, operators: Collection<Int>) {
        ContactPersonDao.getInstance().updateOperatorsByMsisdn9s(context, ArrayList(msisdn9s), ArrayList(operators))
        clear()
    }

    /**
     * The member of a one-to-one room's id; a broadcast room's ("Cel" + account id) is the account
     * itself, a fans room's ("Fans_" + manager id + "_" + fan id) the fan.
     */
    fun getMember(context: Context?, userId: String?): Member? =
        MemberManager.getInstance().getMemberByUserId2(context, when {
            Member.isCelebrityUserId(userId) -> userId!!.substring(3)
            Member.isFansUserId(userId) -> userId!!.substring(userId.lastIndexOf("_") + 1)
            else -> userId
        })

    companion object {
        @Volatile
        private var instance: ContactManager? = null

        @JvmStatic
        fun getInstance(): ContactManager =
            instance ?: synchronized(ContactManager::class.java) {
                instance ?: ContactManager().also { instance = it }
            }
    }
}
