/*
 * Holds one enterprise directory entry for a chat user: two ids fixed at construction, plus
 * nullable profile and visibility fields that callers fill in later. Equality, hashing and
 * toString use only the two ids, so two entries for the same pair are equal whatever their profile
 * fields hold.
 */
package app.chat

class EnterpriseAccountInfo(
    @JvmField val userId: String,
    @JvmField val enterpriseUserId: String
) {

    @JvmField var enabled: Boolean = false

    @JvmField var displayName: String? = null
    @JvmField var email: String? = null
    @JvmField var phoneNumber: String? = null
    @JvmField var department: String? = null
    @JvmField var extension: String? = null
    @JvmField var showExtension: String? = null
    @JvmField var showEmail: String? = null
    @JvmField var showMsisdn: String? = null
    @JvmField var areaCode: String? = null
    @JvmField var directNumber: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EnterpriseAccountInfo) return false
        if (userId != other.userId) return false
        if (enterpriseUserId != other.enterpriseUserId) return false
        return true
    }

    /**
     * Mixes the two id hashes with the usual 31 multiplier, over the same fields that equals
     * compares.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + enterpriseUserId.hashCode()
        return result
    }

    override fun toString(): String {
        return "EnterpriseAccountInfo(userId=$userId, enterpriseUserId=$enterpriseUserId)"
    }
}
