/*
 * Resumes the held object with a success Result wrapping the response, or a failure Result
 * wrapping the throwable.
 */
package retrofit2

import kotlinx.coroutines.j_2

class k_2(@JvmField val a: j_2<Any>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {

        a.resumeWith(Result.success(response))
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {

        a.resumeWith(Result.failure(t))
    }

}
